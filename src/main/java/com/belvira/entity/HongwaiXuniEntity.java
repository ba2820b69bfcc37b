/*
 * Holds a status string, address, type (1 unless set), smartid and areaid. putState fills status
 * by translating a numeric state code into a fixed digit string.
 */
package com.belvira.entity;

public class HongwaiXuniEntity {

    private String status;
    private String address;
    private int type=1;
    private String smartid;
    private int areaid;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSmartid() {
        return smartid;
    }

    public void setSmartid(String smartid) {
        this.smartid = smartid;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    /**
     * Codes 32 to 44 become "05" followed by sta minus 14, so 32 gives "0518" and 44 gives "0530".
     * The other listed codes map to fixed two-digit strings. Any unlisted code leaves status
     * unchanged.
     */
    public void putState(int  sta){
        if(32<=sta&&sta<=44) {
            int temp=sta-32+18;
            status="05"+temp;
        }else if (sta==53){
            status= "01";
        }else if(sta==52){
            status= "02";
        }else if(sta==50){
            status= "00";
        }else if(sta==45){
            status= "12";
        }else if(sta==46){
            status= "13";
        }else if(sta==91){
            status= "15";
        }else if(sta==92){
            status= "20";
        }else {
            // 54 to 57 map in rising order to "08" to "11". 83 to 86 do not follow their order: 83
            // gives "17" and 84 gives "16".
            switch (sta) {
                case 57:
                    status = "11";
                    break;
                case 56:
                    status = "10";
                    break;
                case 55:
                    status = "09";
                    break;
                case 54:
                    status = "08";
                    break;
                case 83:
                    status = "17";
                    break;
                case 84:
                    status = "16";
                    break;
                case 85:
                    status = "18";
                    break;
                case 86:
                    status = "19";
                    break;

            }
        }
    }
}
