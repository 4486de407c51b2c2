package com.selnovo.dovera.mp.core.data;

import java.util.List;

import l9.c_2;

public class NonDispensedProductsResponse extends BaseResponse {

    @c_2("getNonDispensedProductsResult")
    private List<NonDispensedProductContainer> getNonDispensedProductsResult;

    /**
     * The getter mirrors the field name, hence the doubled prefix. It may return null.
     */
    public List<NonDispensedProductContainer> getGetNonDispensedProductsResult() {
        return getNonDispensedProductsResult;
    }
}
