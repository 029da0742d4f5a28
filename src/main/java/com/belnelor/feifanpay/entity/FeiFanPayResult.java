/*
 * Carries the outcome of a payment call, namely a status code, a bill order id and a message, as a
 * Bundle or a Parcel. makeBundle and fromBundle use the same three keys, so a bundle from one
 * restores into the other, and writeToParcel matches the Parcel constructor's read order. Status
 * and message constants are defined here for callers to compare against or report.
 */
package com.belnelor.feifanpay.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FeiFanPayResult  implements Parcelable {
	public static final String RESULT_ERROR_MESSAGE_LOST_PARAMS = "参数不全";
	public static final String RESULT_ERROR_MESSAGE_PAY = "未知原因导致调用统一支付失败";
	
	public static final String RESULT_PAY_OK = "100";
	public static final String RESULT_ERROR_CODE_PAY = "300";
	public static final String RESULT_ERROR_CODE_USER_CANCEL = "200";

	public static final String INTENT_RESULT_STATUS = "resultStatus";
	public static final String INTENT_BILL_ORDER_ID = "billOrderId";
	public static final String INTENT_RESULT_MESSAGE = "resultMessage";
	private String resultStatus;
	private String billOrderId;
	private String resultMessage;

	public FeiFanPayResult() {
	}
	
	public FeiFanPayResult(Parcel in) {
		resultStatus = in.readString();
		billOrderId = in.readString();
		resultMessage = in.readString();
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getBillOrderId() {
		return billOrderId;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultStatus(String mResultStatus) {
		this.resultStatus = mResultStatus;
	}

	public void setBillOrderId(String mBillOrderNo) {
		this.billOrderId = mBillOrderNo;
	}

	public void setResultMessage(String mResultMessage) {
		this.resultMessage = mResultMessage;
	}

	/**
	 * Only resultStatus is required; billOrderId and resultMessage may be null.
	 */
	public boolean checkArgs() {
		return !TextUtils.isEmpty(resultStatus);
	}

	public Bundle makeBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_RESULT_STATUS, resultStatus);
		bundle.putString(INTENT_BILL_ORDER_ID, billOrderId);
		bundle.putString(INTENT_RESULT_MESSAGE, resultMessage);
		return bundle;
	}

	/**
	 * A null bundle leaves all fields as they were; a bundle missing a key sets that field to
	 * null, overwriting any earlier value.
	 */
	public void fromBundle(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		resultStatus = bundle.getString(INTENT_RESULT_STATUS);
		billOrderId = bundle.getString(INTENT_BILL_ORDER_ID);
		resultMessage = bundle.getString(INTENT_RESULT_MESSAGE);
	}

	/**
	 * Null fields print as null, e.g. status 100 with nothing else set gives
	 * result_status=100&bill_order_no=null&result_message=null.
	 */
	@Override
	public String toString() {
		String result = "result_status=%s&bill_order_no=%s&result_message=%s";
		return String.format(result, resultStatus, billOrderId, resultMessage);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(resultStatus);
		dest.writeString(billOrderId);
		dest.writeString(resultMessage);
	}

    /**
     * Used by the Parcelable framework to rebuild a result through the Parcel constructor.
     */
    public static Creator<FeiFanPayResult> CREATOR = new Creator<FeiFanPayResult>() {
		@Override
		public FeiFanPayResult createFromParcel(Parcel source) {
			return new FeiFanPayResult(source);
		}
		
		@Override
		public FeiFanPayResult[] newArray(int size) {
			return new FeiFanPayResult[size];
		}
	};

	
}
