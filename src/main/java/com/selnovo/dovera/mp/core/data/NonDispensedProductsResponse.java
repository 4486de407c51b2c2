/*
 * Response carrying non-dispensed product containers read from the getNonDispensedProductsResult
 * key. Its getter may return null.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NonDispensedProductsResponse extends BaseResponse {

    @SerializedName("getNonDispensedProductsResult")
    private List<NonDispensedProductContainer> getNonDispensedProductsResult;

    public List<NonDispensedProductContainer> getGetNonDispensedProductsResult() {
        return getNonDispensedProductsResult;
    }
}
