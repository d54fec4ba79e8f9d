// Stand-in for com.facebook.ads.Ad (Facebook Audience Network, not served by any registry).
package com.facebook.ads;

public interface Ad {
    void destroy();
}
