// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): makes one page holder.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new holder; the banner asks for one per page.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
