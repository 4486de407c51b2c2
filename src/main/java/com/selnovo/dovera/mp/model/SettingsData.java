/*
 * Holds a login, a password and four boolean flags, read and written through plain accessors with
 * no checks. The field names Login, Password and gp_msg stand as they are, and their accessor
 * names follow them.
 */
package com.selnovo.dovera.mp.model;

public class SettingsData {
    private String Login;
    private String Password;
    /**
     * All four flags are primitive booleans, so they read false until set and can never be null.
     */
    private boolean dentistMsg;
    private boolean drugInteractionMsg;
    private boolean gp_msg;
    private boolean hospitalizationMsg;

    public String getLogin() {
        return Login;
    }

    public String getPassword() {
        return Password;
    }

    public boolean isDentistMsg() {
        return dentistMsg;
    }

    public boolean isDrugInteractionMsg() {
        return drugInteractionMsg;
    }

    public boolean isGp_msg() {
        return gp_msg;
    }

    public boolean isHospitalizationMsg() {
        return hospitalizationMsg;
    }

    public void setDentistMsg(boolean dentistMsg) {
        this.dentistMsg = dentistMsg;
    }

    public void setDrugInteractionMsg(boolean drugInteractionMsg) {
        this.drugInteractionMsg = drugInteractionMsg;
    }

    public void setGp_msg(boolean gp_msg) {
        this.gp_msg = gp_msg;
    }

    public void setHospitalizationMsg(boolean hospitalizationMsg) {
        this.hospitalizationMsg = hospitalizationMsg;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
