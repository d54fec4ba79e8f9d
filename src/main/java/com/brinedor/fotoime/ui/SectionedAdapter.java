/*
 * Base RecyclerView adapter that flattens sections into one list of positions, each section being
 * a header followed by its items. getItemCount rebuilds sectionIndex, and isHeaderPosition,
 * locatePosition, getItemViewType and onBindViewHolder all read that map, so they reflect the
 * state at the last getItemCount call. Subclasses supply section counts, view types and binding.
 * attachLayoutManager installs the span lookup that widens headers to the full row.
 */
package com.brinedor.fotoime.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.FrameLayout;

import java.util.List;

public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private boolean showHeaders;
    /**
     * Maps each header's global position to its section number. ArrayMap orders keys by hash code,
     * which for non-negative Integer keys is ascending order, and locatePosition's early break
     * depends on that.
     */
    private final android.support.v4.util.ArrayMap<Integer, Integer> sectionIndex = new android.support.v4.util.ArrayMap<>();
    /**
     * Set by attachLayoutManager and read by SectionSpanSizeLookup; null until attached.
     */
    GridLayoutManager layoutManager;

    public SectionedAdapter() {

    }


    public final boolean isHeaderPosition(int position) {
        return sectionIndex.get(position) != null;
    }

    public final void attachLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // A null manager is stored, but no lookup is installed.
        if (this.layoutManager != null) {
        this.layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(this));
    }
    }



    /**
     * Override to choose how many spans section items take.
     *
     * @param spans Total spans
     * @param section Section index
     * @param row Item index
     * @param position Global position minus (section + 1)
     *
     * @return Number of span
     */
    protected int getItemSpan(int spans, int section, int row, int position) {
        return 1;
    }

    /**
     * Locate position by global position
     * @param position
     * @return {section index, item index} for item in the section
     */
    final int[] locatePosition(int position) {
        synchronized (sectionIndex) {
            // Starts at -1 and keeps the last header position that is below the target.
            Integer key = -1;
            for (Integer start : sectionIndex.keySet()) {
                if (position <= start) {
                    break;
                }
                key = start;
            }
            // With headers at 0 and 3 (sections 0 and 2), position 5 keeps key 3 and returns {2,
            // 1}, and position 2 keeps key 0 and returns {0, 1}. A header position stops at its
            // own key and maps to the previous section, so callers check isHeaderPosition first.
            return new int[] { sectionIndex.get(key), (position - key - 1) };
        }
    }


    @Override
    public final int getItemCount() {

        // Rebuilt on every call, so counting also refreshes the header map the other lookups use.
        sectionIndex.clear();
        int position = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            final int itemCount = getItemCountInSection(section);

            // A section gets a header slot only if it has items or showHeaders is true; for
            // example, counts {2, 0, 3} give headers at 0 and 3 and a total of 7.
            if (showHeaders || (itemCount > 0)) {
                sectionIndex.put(position, section);
                // One slot for the header plus one for each item.
                position += 1 + itemCount;
            }
        }
        return position;
    }

    @Deprecated
    @Override
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {

            return getHeaderViewType(sectionIndex.get(position));
        }
            int[] section = locatePosition(position);
            // Global position minus (section + 1); for example, position 5 in section 2 gives 2,
            // which differs from the item index 1.
            int row = position - (section[0] + 1);
            return getSectionItemViewType(section[0], section[1], row);

    }

    /**
     *
     * @param section
     * @return View type
     */
    public int getHeaderViewType(int section) {
        // Default header type -2, distinct from the item default -1.
        return -2;
    }

    /**
     *
     * @param section
     * @param itemIndex
     * @param position Global position minus (section + 1)
     * @return View type
     */
    public int getSectionItemViewType(int section, int itemIndex, int position) {
        return -1;
    }

    @Deprecated
    @Override
    public final void onBindViewHolder(VH holder, int position) {

        // Grid params are replaced by new staggered params, existing staggered params are reused,
        // and any other kind leaves lp null and the params untouched.
        StaggeredGridLayoutManager.LayoutParams lp = null;
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            lp = new StaggeredGridLayoutManager.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            lp = (StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
        }

        if (isHeaderPosition(position)) {
            if (lp != null) {
                // Headers span the full width and items do not; the params are applied below only
                // when lp was set.
                lp.setFullSpan(true);
            }
            bindSectionHeader(holder, sectionIndex.get(position));
        } else {
            if (lp != null) {
                lp.setFullSpan(false);
            }
            int[] section = locatePosition(position);
            int row = position - (section[0] + 1);
            bindSectionItemSpan(holder, section[0], section[1], row);
        }
        if (lp != null) {
            holder.itemView.setLayoutParams(lp);
        }
    }

    @Deprecated
    @Override
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The base class ignores payloads and calls the two-argument overload above.
        super.onBindViewHolder(holder, position, payloads);
    }


    /**
     * Subclasses supply the section structure. Headers bind through bindSectionHeader and items
     * through bindSectionItemSpan.
     */
    public abstract int getSectionCount();

    public abstract int getItemCountInSection(int section);
    public abstract void bindSectionHeader(VH holder, int section);
    /**
     * position receives the global position minus (section + 1), as computed in onBindViewHolder.
     */
    public abstract void bindSectionItemSpan(VH holder, int section, int itemIndex, int position);
}
