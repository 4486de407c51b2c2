/*
 * Holds a postal address as plain strings: street, house number, postal code, city and country.
 * There are getters but no setters, so values arrive through the protected fields.
 */
package com.selnovo.dovera.mp.core.data;

public class MOAAddressType {

    protected String streetName;
    protected String houseNumber;
    protected String postalCode;
    protected String cityName;
    protected String countryName;

    public String getStreetName() {
        return streetName;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryName() {
        return countryName;
    }
}
