/*
 * Gson-mapped body of a balance reply: the JSON keys named in the annotations fill four lists, and
 * only the currency balances are exposed through a getter.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BalanceResponse {
	@SerializedName("Balances")
	private List<CurrencyBalance> balances = null;
	@SerializedName("Violations")
	private List<Object> violations = null;
	@SerializedName("Messages")
	private List<Object> messages = null;
	@SerializedName("Log")
	private List<Object> log = null;

	public List<CurrencyBalance> getBalances() {
		return balances;
	}
}
