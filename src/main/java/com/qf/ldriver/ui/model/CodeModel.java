/*
 * Response model adding one string, verifi, to the inherited code and message fields.
 */
package com.qf.ldriver.ui.model;

public class CodeModel extends BaseModel{
     private String verifi;

    public String getVerifi() {
        return verifi;
    }

    public void setVerifi(String verifi) {
        this.verifi = verifi;
    }
}
