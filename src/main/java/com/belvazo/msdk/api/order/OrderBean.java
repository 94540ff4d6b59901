/*
 * Mutable holder for one order's fields, filled with setters and read with getters. OrderManager
 * passes it to MRequestManager.orderRequest and later reads getDoid to key the server's order id.
 * Unset strings read as null and unset numbers as 0.
 */
package com.belvazo.msdk.api.order;

public class OrderBean {

    private String dcn; // 渠道名
    private String dext; // 自定义信息，请自行解析字符串
    /**
     * Kept as a float, so an amount such as 6.99 is held only to float precision, not exactly.
     */
    private float dmoney; //金额（单位：元）
    /**
     * OrderManager uses this value as the storage key for the returned moid, so two orders with
     * the same value overwrite each other's entry.
     */
    private String doid; //游戏方自定义订单号
    private String dpt; //支付类型
    /**
     * An int, so a fractional rate cannot be stored here.
     */
    private int dradio; //汇率
    private String drid; //角色id
    private int drlevel; //角色等级
    private String drname; //角色名字
    private String dsid; //区服ID
    private String dsname; //区服名字

    public String getDcn() {
        return dcn;
    }

    public String getDext() {
        return dext;
    }

    public float getDmoney() {
        return dmoney;
    }

    public String getDoid() {
        return doid;
    }

    public String getDpt() {
        return dpt;
    }

    public int getDradio() {
        return dradio;
    }

    public String getDrid() {
        return drid;
    }

    public int getDrlevel() {
        return drlevel;
    }

    public String getDrname() {
        return drname;
    }

    public String getDsid() {
        return dsid;
    }

    public String getDsname() {
        return dsname;
    }

    public void setDcn(String dcn) {
        this.dcn = dcn;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }

    public void setDmoney(float dmoney) {
        this.dmoney = dmoney;
    }

    public void setDoid(String doid) {
        this.doid = doid;
    }

    public void setDpt(String dpt) {
        this.dpt = dpt;
    }

    public void setDradio(int dradio) {
        this.dradio = dradio;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public void setDrlevel(int drlevel) {
        this.drlevel = drlevel;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }
}
