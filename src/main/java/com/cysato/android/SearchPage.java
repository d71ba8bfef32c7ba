// One page of help desk search results: the query, its total count and the suggestions loaded so far.
package com.cysato.android;

class SearchPage {
  // total number of results the server has for the query; suggestions has this many slots
  int count;
  // number of leading slots of suggestions that are filled
  int loaded;
  Suggestion[] suggestions;
  String query;

  /**
   * owner and start are not stored, and loaded is not checked against count or the array's length.
   */
  SearchPage(CysatoSearchView owner, int count, int start, Suggestion[] suggestions, String query, int loaded) {
    this.count = count;
    this.suggestions = suggestions;
    this.query = query;
    this.loaded = loaded;
  }
}
