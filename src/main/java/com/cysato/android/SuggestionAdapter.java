/*
 * A list adapter that reads the view's current SearchPage rather than the ArrayAdapter's own item
 * list. The count is the page's loaded number, so unfilled slots of a partly loaded page never
 * appear. Rows come from the search view's layout and are bound either by the view's hook or by
 * setting title and body text.
 */
package com.cysato.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class SuggestionAdapter extends ArrayAdapter {
    Context context;
    SearchPage results;
    final CysatoSearchView search;
    @SuppressWarnings("unchecked")
    SuggestionAdapter(CysatoSearchView search,Context ctx, int layout) {
        super(ctx,layout);
        this.search = search;
        this.context = ctx;
        this.results = null;
    }

    /**
     * Compares by identity and returns 0 when there is no match, the same value as for the first
     * item.
     */
    public int indexOf(Suggestion s) {
        if (this.results != null) {
            for (int i = 0; i < this.results.loaded; i++) {
                if (this.results.suggestions[i] == s) return i;
            }
        }
        return 0;
    }

    /**
     * Returns null when there is no page or when pos lies outside 0 to loaded-1.
     */
    public Suggestion getSuggestion(int pos) {
        if (this.results != null) {
            if (pos >= 0 && pos < this.results.loaded)
                return this.results.suggestions[pos];
            else
                return null;
        }
        return null;
    }

    @Override
    public int getCount() { return((this.results == null) ? 0 : this.results.loaded); }

    @Override
    public Object getItem(int position) {return getSuggestion(position);}

    @Override
    public long getItemId(int position) {return -1;}

    @Override
    public int getPosition(Object item) { return indexOf((Suggestion)item); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // convertView is reused when it is given; a new row is built only otherwise.
        if (v == null) v = search.getResultLayout();
        // read the data
        Suggestion s = this.getSuggestion(position);
        if (search.isCustomResultView()) {
            // ask the parent to bind the data to the display here.
            search.bindItemView(v,s);
        } else {
            TextView t1 = (TextView)v.findViewById(android.R.id.text1);
            TextView t2 = (TextView)v.findViewById(android.R.id.text2);
            if(s!=null) {
                t1.setText(s.titleText);
                t2.setText(s.bodyText);
            }
        }
        return v;
    }
}
