/*
 * Mutable bean with the same fields as Departments: department, expertise and care type names, a
 * PoiType, and one OpenHour array per weekday. Getters hand back the stored values and setters
 * overwrite them without validation, so anything not set stays null.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.model.OpenHour;

public class OpeningHours {

    private String department;

    private String expertiseName;

    /**
     * A day that was never set stays null; nothing here substitutes an empty array or copies hours
     * between days.
     */
    private OpenHour[] friday;

    private String healthCareTypeName;

    private OpenHour[] monday;

    private OpenHour[] saturday;

    private OpenHour[] sunday;

    private OpenHour[] thursday;

    private OpenHour[] tuesday;

    /**
     * Null until setType is called; no link to healthCareTypeName is enforced.
     */
    private PoiType type;

    private OpenHour[] wednesday;

    public String getDepartment() {
        return department;
    }

    public String getExpertiseName() {
        return expertiseName;
    }

    /**
     * Returns the stored array itself, not a copy, so writes to its elements change this object.
     */
    public OpenHour[] getFriday() {
        return friday;
    }

    public String getHealthCareTypeName() {
        return healthCareTypeName;
    }

    public OpenHour[] getMonday() {
        return monday;
    }

    public OpenHour[] getSaturday() {
        return saturday;
    }

    public OpenHour[] getSunday() {
        return sunday;
    }

    public OpenHour[] getThursday() {
        return thursday;
    }

    public OpenHour[] getTuesday() {
        return tuesday;
    }

    public PoiType getType() {
        return type;
    }

    public OpenHour[] getWednesday() {
        return wednesday;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setExpertiseName(String expertiseName) {
        this.expertiseName = expertiseName;
    }

    /**
     * Keeps the caller's array, so later changes the caller makes to it show up here too.
     */
    public void setFriday(OpenHour[] friday) {
        this.friday = friday;
    }

    public void setHealthCareTypeName(String healthCareTypeName) {
        this.healthCareTypeName = healthCareTypeName;
    }

    public void setMonday(OpenHour[] monday) {
        this.monday = monday;
    }

    public void setSaturday(OpenHour[] saturday) {
        this.saturday = saturday;
    }

    public void setSunday(OpenHour[] sunday) {
        this.sunday = sunday;
    }

    public void setThursday(OpenHour[] thursday) {
        this.thursday = thursday;
    }

    public void setTuesday(OpenHour[] tuesday) {
        this.tuesday = tuesday;
    }

    public void setType(PoiType type) {
        this.type = type;
    }

    public void setWednesday(OpenHour[] wednesday) {
        this.wednesday = wednesday;
    }
}
