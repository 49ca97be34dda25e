/*
 * Callback through which a pager page reports the position it was swiped to.
 */
package com.peltavio.admissionEnquiry.listeners;

public interface ViewPagerListener {
    void onpageSwipe(int position);
}
