// Stand-in for the carrier billing SDK's callback type (see kgzszPay).
package com.kgzsz.Pay;

public interface PayCallBack {
	void PayCallback(int _payRet);
}
