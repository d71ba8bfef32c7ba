/*
 * An LRU cache of result pages whose size limit counts the results in each page; for example, a
 * page whose count is 45 uses 45 units of the budget.
 */
package com.cysato.android;

class SearchResultCache extends BitmapLruCache<String,SearchPage> {
    final CysatoSearchView owner;
    SearchResultCache(CysatoSearchView hsv, int size) {
        super(size);
        this.owner = hsv;
    }
    @Override
    protected int sizeOf(String key, SearchPage bitmap) {
        return bitmap.count;
    }
}
