#!/bin/sh
# Unpacks the AAR libraries that Maven copied to <build dir>/aar, puts their classes beside the
# project's own, and compiles all resources with aapt into R.java and <build dir>/resources.ap_.
# The build directory is the first argument (Maven passes ${project.build.directory}), else target.
set -e
cd "$(dirname "$0")"
here=$(pwd)
out=${1:-target}
mkdir -p "$out/classes" && cd "$out/aar"
for f in *.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then mkdir -p "$d" && (cd "$d" && jar xf "../$f"); fi
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked" ]; then (cd ../classes && jar xf "../aar/$d/classes.jar") && touch "$d/.unpacked"; fi
done
cd "$here"
packages=$(for m in "$out"/aar/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1; done | sort -u | paste -sd: -)
libres=$(for r in "$out"/aar/*/res; do if [ -d "$r" ]; then printf -- '-S %s ' "$r"; fi; done)
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $libres \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"
