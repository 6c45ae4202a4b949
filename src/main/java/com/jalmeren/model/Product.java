/*
 * Food product record whose display text is built on demand. getSynsValue formats the extra-easy
 * syn value and isFree checks the range name. isHealthyExtra combines two optional flags, and
 * getDisplayName builds a name from the parts unless a display name is already set.
 */
package com.jalmeren.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Product {

    public long productId;
    public String productName;
    public String productFullName;
    public String additionalProductDescriptionName;
    private String rangeName;
    public String portionName;
    public String brandName;
    private String displayName;

    private Double extraEasySynValue;
    private boolean isS;
    private boolean isP;
    private Boolean isHealthyExtraA;

    @SerializedName("IsHealthyExtraBExtraEasy")
    private Boolean isHealthyExtraB;

    public boolean isP() {
        return isP;
    }

    public boolean isS() {
        return isS;
    }

    public String getSynsValue() {

        // Null, zero, negative and NaN values all read "Free". Whole numbers print without
        // decimals, so 3.0 gives "3". Others print with one decimal in the default locale, so 2.5
        // gives "2.5".
        if(extraEasySynValue == null || !(extraEasySynValue > 0)){
            return "Free";
        }

        if (extraEasySynValue.doubleValue() == extraEasySynValue.longValue()) {
            return String.valueOf(extraEasySynValue.longValue());
        }

        return String.format("%.1f", extraEasySynValue);
    }

    public boolean isHealthyExtra() {

        // Null flags count as false, so the result is true only when either boxed flag is true.
        return (isHealthyExtraA != null && isHealthyExtraA)
                ||
                (isHealthyExtraB != null && isHealthyExtraB);
    }

    public boolean isFree() {
        return rangeName != null && rangeName.equals("Free Foods");
    }


    /**
     * The brand is left out for Free Foods, and productFullName wins over productName. For example
     * brand "Brand", full name "Beans", extra "in sauce" and portion "1 tin" give "Brand Beans, in
     * sauce (1 tin)".
     */
    public String getDisplayName() {

        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }

        String name = "";

        if (brandName != null && ! isFree()) {
            name += brandName.trim();
        }

        if (productFullName != null) {
            if (!name.isEmpty()) {
                name += " ";
            }
            name += productFullName.trim();
        } else if (productName != null) {
            if (!name.isEmpty()) {
                name += " ";
            }
            name += productName.trim();
        }

        if (additionalProductDescriptionName != null) {
            if (!name.isEmpty()) {
                name += ", ";
            }
            name += additionalProductDescriptionName.trim();
        }

        if (portionName != null) {
            // The portion gets its leading space even when nothing came before it.
            name += " (" + portionName.trim() + ")";
        }

        return name;
    }

}
