/*
 * Plain data holder for one logistics record as shown by LogisticsAdapter: product, EPC, batch,
 * dates, firmware version, operator id and operation type. Only setProductionBatch changes its
 * input; every other setter stores the value as given.
 */
package com.belvira.shengchan.entity;

public class ShengchanWuliuEntity {
    private String epc;
    private String productName;
    private String productionBatch;
    private String operationDate;
    private String creationDate;
    private String firewareVersion;
    /**
     * Held as an int, so it is 0 until it is set.
     */
    private int operationPerson;
    private String opeartionType;

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductionBatch() {
        return productionBatch;
    }

    public void setProductionBatch(String productionBatch) {
        // The literal text "null" is stored as an empty string so that it displays blank. A real
        // null reference is still stored as null.
        if ("null".equals(productionBatch)) {
            productionBatch = "";
        }
        this.productionBatch = productionBatch;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public int getOperationPerson() {
        return operationPerson;
    }

    public void setOperationPerson(int operationPerson) {
        this.operationPerson = operationPerson;
    }

    public String getOpeartionType() {
        return opeartionType;
    }

    public void setOpeartionType(String opeartionType) {
        this.opeartionType = opeartionType;
    }

    public String getFirewareVersion() {
        return firewareVersion;
    }

    public void setFirewareVersion(String firewareVersion) {
        this.firewareVersion = firewareVersion;
    }
}
