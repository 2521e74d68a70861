// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk): not the real SDK; the
// purchase given to MiCommplatform.miUniPay.
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {
    private String cpOrderId;
    private int count;
    private String productCode;
    private Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public int getCount() {
        return count;
    }

    public String getProductCode() {
        return productCode;
    }
}
