/*
 * Holds a fare breakdown as string fields: distances, hours, allowances, rates, taxes, commission,
 * toll and final price. Search_Listing_Object holds one under the JSON key priceCalculation, and
 * because no field here has a SerializedName annotation, Gson fills each field from the JSON key
 * of the same name. No method computes anything: each getter returns what was last stored, so
 * changing one amount leaves totals such as sub_total_fare or finalprice as they were. Two fields
 * can each be reached through two accessor pairs.
 */
package com.solvador.yatayat.object;

public class Price_Calculation_Object
{
    /**
     * Every amount, distance and count is a String, so arithmetic must parse it first. For
     * example, Double.parseDouble("12.5") gives 12.5, while parsing null throws
     * NullPointerException and parsing "" throws NumberFormatException. A field stays null until
     * it is set or a matching JSON key supplies it.
     */
    public String

            available_km_without_garage, available_km_without_garage_fare,
            driver_allowance, driver_night_allowance, extra_hour_price, extra_hour, basic_amount,
            servicetax_operator_amount, commission_yatayat, inrange_km, inrange_km_price, extra_km,
            extra_km_price, total_km, available_hrs, available_km_minus_garage_km, base_fare, drop_to_garage_km,
            extra_hrs, extra_km_fare, extra_km_found, pickup_to_drop_km, pickup_to_garage_km,
            servicetax_commission, finalprice, service_tax_amount, sub_total_fare,available_km,toll_value;

    /**
     * Like the rest of the class, this value is stored as given and is not tied to available_km or
     * any garage distance field.
     */
    public String getAvailable_km_without_garage() {
        return available_km_without_garage;
    }

    public void setAvailable_km_without_garage(String available_km_without_garage) {
        this.available_km_without_garage = available_km_without_garage;
    }

    public String getAvailable_km_without_garage_fare() {
        return available_km_without_garage_fare;
    }

    public void setAvailable_km_without_garage_fare(String available_km_without_garage_fare) {
        this.available_km_without_garage_fare = available_km_without_garage_fare;
    }

    public String getDriver_allowance() {
        return driver_allowance;
    }

    public void setDriver_allowance(String driver_allowance) {
        this.driver_allowance = driver_allowance;
    }

    public String getDriver_night_allowance() {
        return driver_night_allowance;
    }

    public void setDriver_night_allowance(String driver_night_allowance) {
        this.driver_night_allowance = driver_night_allowance;
    }

    public String getExtra_hour_price() {
        return extra_hour_price;
    }

    public void setExtra_hour_price(String extra_hour_price) {
        this.extra_hour_price = extra_hour_price;
    }

    public String getExtra_hour() {
        return extra_hour;
    }

    public void setExtra_hour(String extra_hour) {
        this.extra_hour = extra_hour;
    }

    /**
     * servicetax_operator_amount is also read and written by getservicetax_operator_amount and
     * setservicetax_operator_amount further down. Both pairs share one field, so a write through
     * either is seen by both getters.
     */
    public String getServicetax_operator_amount() {
        return servicetax_operator_amount;
    }

    public void setServicetax_operator_amount(String servicetax_operator_amount) {
        this.servicetax_operator_amount = servicetax_operator_amount;
    }


    /**
     * commission_yatayat is also reached through getCommission and setCommission. Both pairs use
     * the same storage.
     */
    public String getCommission_yatayat() {
        return commission_yatayat;
    }

    public void setCommission_yatayat(String commission_yatayat) {
        this.commission_yatayat = commission_yatayat;
    }

    public String getInrange_km() {
        return inrange_km;
    }

    public void setInrange_km(String inrange_km) {
        this.inrange_km = inrange_km;
    }

    public String getInrange_km_price() {
        return inrange_km_price;
    }

    public void setInrange_km_price(String inrange_km_price) {
        this.inrange_km_price = inrange_km_price;
    }

    public String getExtra_km() {
        return extra_km;
    }

    public void setExtra_km(String extra_km) {
        this.extra_km = extra_km;
    }

    public String getExtra_km_price() {
        return extra_km_price;
    }

    public void setExtra_km_price(String extra_km_price) {
        this.extra_km_price = extra_km_price;
    }

    public String getTotal_km() {
        return total_km;
    }

    public void setTotal_km(String total_km) {
        this.total_km = total_km;
    }

    public String getBasic_amount() {
        return basic_amount;
    }

    public void setBasic_amount(String basic_amount) {
        this.basic_amount = basic_amount;
    }

    public String getAvailable_km() {
        return available_km;
    }

    public void setAvailable_km(String available_km) {
        this.available_km = available_km;
    }

    /**
     * Lower-case alias of getServicetax_operator_amount. It returns the same field.
     */
    public String getservicetax_operator_amount() {
        return servicetax_operator_amount;
    }

    /**
     * Writes the same field as setServicetax_operator_amount. The most recent call through either
     * setter decides the value.
     */
    public void setservicetax_operator_amount(String servicetax_operator_amount) {
        this.servicetax_operator_amount = servicetax_operator_amount;
    }

    /**
     * Reads commission_yatayat. There is no separate commission field, so this returns what
     * setCommission_yatayat stored.
     */
    public String getCommission() {
        return commission_yatayat;
    }

    /**
     * The parameter is named commission, but the value lands in commission_yatayat and replaces
     * whatever setCommission_yatayat stored.
     */
    public void setCommission(String commission) {
        this.commission_yatayat = commission;
    }

    public String getServicetax_commission() {
        return servicetax_commission;
    }

    public void setServicetax_commission(String servicetax_commission) {
        this.servicetax_commission = servicetax_commission;
    }

    /**
     * finalprice is stored, not derived. Setting base_fare, taxes or toll afterwards does not
     * change what this returns.
     */
    public String getFinalprice() {
        return finalprice;
    }

    public void setFinalprice(String finalprice) {
        this.finalprice = finalprice;
    }

    public String getService_tax_amount() {
        return service_tax_amount;
    }

    public void setService_tax_amount(String service_tax_amount) {
        this.service_tax_amount = service_tax_amount;
    }

    public String getAvailable_hrs() {
        return available_hrs;
    }

    public void setAvailable_hrs(String available_hrs) {
        this.available_hrs = available_hrs;
    }

    /**
     * Not computed from available_km and the garage distances. It holds whatever was set or
     * parsed, so it can disagree with those fields.
     */
    public String getAvailable_km_minus_garage_km() {
        return available_km_minus_garage_km;
    }

    public void setAvailable_km_minus_garage_km(String available_km_minus_garage_km) {
        this.available_km_minus_garage_km = available_km_minus_garage_km;
    }

    public String getBase_fare() {
        return base_fare;
    }

    public void setBase_fare(String base_fare) {
        this.base_fare = base_fare;
    }

    public String getDrop_to_garage_km() {
        return drop_to_garage_km;
    }

    public void setDrop_to_garage_km(String drop_to_garage_km) {
        this.drop_to_garage_km = drop_to_garage_km;
    }

    public String getExtra_hrs()
    {
        return extra_hrs;
    }

    public void setExtra_hrs(String extra_hrs) {
        this.extra_hrs = extra_hrs;
    }

    public String getExtra_km_fare() {
        return extra_km_fare;
    }

    public void setExtra_km_fare(String extra_km_fare) {
        this.extra_km_fare = extra_km_fare;
    }

    public String getExtra_km_found() {
        return extra_km_found;
    }

    public void setExtra_km_found(String extra_km_found) {
        this.extra_km_found = extra_km_found;
    }

    public String getPickup_to_drop_km() {
        return pickup_to_drop_km;
    }

    public void setPickup_to_drop_km(String pickup_to_drop_km) {
        this.pickup_to_drop_km = pickup_to_drop_km;
    }

    public String getPickup_to_garage_km() {
        return pickup_to_garage_km;
    }

    public void setPickup_to_garage_km(String pickup_to_garage_km) {
        this.pickup_to_garage_km = pickup_to_garage_km;
    }

    public String getSub_total_fare() {
        return sub_total_fare;
    }

    public void setSub_total_fare(String sub_total_fare) {
        this.sub_total_fare = sub_total_fare;
    }

    /**
     * This toll_value is a String. Search_Listing_Object declares its own double toll_value, and
     * neither field updates the other.
     */
    public String getToll_value() {
        return toll_value;
    }

    public void setToll_value(String toll_value) {
        this.toll_value = toll_value;
    }
}
