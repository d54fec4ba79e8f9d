/*
 * Holds the data for one listed app: package name, label, icon and link URLs, description, and
 * integer count, rank and priority plus a visibility flag. Equality and hashing read only rank and
 * priority, so two entries with different packages but the same pair are equal and land in the
 * same hash bucket.
 */
package com.brinedor.fotoime.appinfo;

public
class AppEntry  {

    private String packageName;
    private String label;
    private String iconUrl;
    private String  url;
    private String description;

    private int priority;

    private boolean visible = false;
    private int rank = -1;
    private int count = 0;

    /**
     * The no-argument constructor sets priority to -1, matching rank's default of -1; count starts
     * at 0 and visible at false.
     */
    public AppEntry() {
        priority = -1;
    }

    public AppEntry(String packageName,String label,String iconUrl,int count,  int rank,boolean visible,int priority){
        this.packageName = packageName;
        this.label = label;
        this.iconUrl = iconUrl;
        this.count = count;
        this.rank = rank;
        this.visible = visible;
        this.priority = priority;
    }


    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setVisible(boolean visible) { this.visible = visible; }

    public int getRank() { return rank; }

    public void setRank(int rank) { this.rank = rank; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }

    public String  getDescription() {return description;}

    public void setDescription(String s) { description = s; }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if ((obj != null) && (obj.getClass() == this.getClass())) {
            final AppEntry appentry = (AppEntry) obj;
            // Only rank and priority are compared, and the getClass check keeps subclasses from
            // being equal to this class.
            result = ((this.rank == appentry.getRank()) && (this.priority == appentry.priority));
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 7;
        // The hash is 217 + rank + priority, which stays consistent with equals because it reads
        // the same two fields. A default entry gives 217 - 1 - 1 = 215, and pairs with the same
        // sum, such as (1, 2) and (2, 1), share a hash.
        result = (31 * result) + rank + priority;
        return result;
    }

}
