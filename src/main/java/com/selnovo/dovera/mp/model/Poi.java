/*
 * Holds one point of interest with address parts, coordinates, opening hours and a type, read from
 * JSON by Gson, whose annotation maps the key "id" to idServer. Callers fill calculatedDistance
 * through its setter, then sort with COMPARATOR to get the nearest points first. getLocation packs
 * latitude and longitude into a new Coordinates object on each call. Every other member is a plain
 * getter or setter with no checks.
 */
package com.selnovo.dovera.mp.model;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

import geo.Coordinates;

public class Poi {
    /**
     * Orders points by calculatedDistance, smallest first; Double.compare puts -0.0 before 0.0 and
     * NaN after every number, so sorting stays consistent. For distances 2.5 and 1.0 it returns 1,
     * and the 1.0 point sorts first.
     */
    public static final Comparator<Poi> COMPARATOR = (lhs, rhs) -> {
        double l = lhs.getCalculatedDistance();
        double r = rhs.getCalculatedDistance();
        return Double.compare(l, r);
    };

    private String addressCity;
    private String addressCounty;
    private String addressDistrict;
    private String addressNumber;
    private String addressStreet;
    private String addressZip;
    /**
     * Primitive, so it is 0.0 until setCalculatedDistance runs; a point never given a distance
     * sorts ahead of every point with a positive distance.
     */
    private double calculatedDistance;
    private Boolean deleted;
    private OpeningHours[] departments;
    private String description;
    @SerializedName("id")
    private Long idServer;
    private String isBl;
    private Long lastUpdated;
    /**
     * Latitude and longitude are boxed Doubles, so they stay null when the JSON has no such key,
     * and getLocation passes them on as they are.
     */
    private Double latitude;
    private Long localId;
    private Double longitude;
    private String name;
    private OpeningHours opened;
    private PoiType type;

    public String getAddressCity() {
        return addressCity;
    }

    public String getAddressCounty() {
        return addressCounty;
    }

    public String getAddressDistrict() {
        return addressDistrict;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public String getAddressZip() {
        return addressZip;
    }

    public double getCalculatedDistance() {
        return calculatedDistance;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this point.
     */
    public OpeningHours[] getDepartments() {
        return departments;
    }

    public String getDescription() {
        return description;
    }

    public Long getIdServer() {
        return idServer;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Long getLocalId() {
        return localId;
    }

    /**
     * Builds a new Coordinates on every call from the current field values, so later setter calls
     * do not alter an object returned earlier.
     */
    public Coordinates getLocation() {
        return new Coordinates(latitude, longitude, 0L);
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public OpeningHours getOpened() {
        return opened;
    }

    public PoiType getType() {
        return type;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public void setAddressCounty(String addressCounty) {
        this.addressCounty = addressCounty;
    }

    public void setAddressDistrict(String addressDistrict) {
        this.addressDistrict = addressDistrict;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public void setAddressZip(String addressZip) {
        this.addressZip = addressZip;
    }

    public void setCalculatedDistance(double calculatedDistance) {
        this.calculatedDistance = calculatedDistance;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setDepartments(OpeningHours[] departments) {
        this.departments = departments;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIdServer(Long idServer) {
        this.idServer = idServer;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpened(OpeningHours opened) {
        this.opened = opened;
    }

    public void setType(PoiType type) {
        this.type = type;
    }
}
