package com.nativex.monetization.model;

import com.google.a.a.c_2;

import java.util.List;

/**
 * Server reply holding currency balances; the other lists are parsed but have no getters.
 */
public class BalanceResponse {
	@c_2(a = "Balances")
	private List<CurrencyBalance> balances = null;
	@c_2(a = "Violations")
	private List<Object> violations = null;
	@c_2(a = "Messages")
	private List<Object> messages = null;
	@c_2(a = "Log")
	private List<Object> log = null;

	public List<CurrencyBalance> getBalances() {
		return balances;
	}
}
