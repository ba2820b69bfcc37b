/*
 * Public-field holder for a result code and message plus one equipment's area, scene, speaker
 * type, address, MAC and name.
 */
package com.belvira.entity;

public class ChuaxunEntity {

    public int code;
    public String message;
    public int areaid;
    public int equipmentid;
    public int pubScene;
    public int speakertype;
    public String addr;
    public String equipmentmac;
    public String equipmentname;


}
