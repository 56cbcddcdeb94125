/*
 * Holds one delivery address in public fields named like the server JSON keys; toJson serializes
 * every public field with fastjson.
 */
package net.dortelio.colorgril.bean;

import com.alibaba.fastjson.JSON;

/**
 * 收货地址
 */
public class Address {
    public long AddressId;
    // 收货人
    public String Consignee;
    public String Mobile;
    // 省市区名称
    public String AddressPre;
    // 详细地址
    public String Address;
    public boolean IsDefault;
    // 省市区的地区标识
    public String Province;
    public String City;
    public String County;

    public String toJson() {
        return JSON.toJSONString(this);
    }
}
