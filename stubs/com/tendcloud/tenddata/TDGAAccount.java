// Stand-in for the analytics SDK's account: it writes what it is told to the log.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

	public enum AccountType {
		ANONYMOUS
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i("TalkingDataGA", "account " + accountId);
		return new TDGAAccount();
	}

	public void setAccountType(AccountType type) {
		Log.i("TalkingDataGA", "account type " + type);
	}
}
