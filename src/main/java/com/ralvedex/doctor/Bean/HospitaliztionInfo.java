/*
 * Three public string fields and no methods; callers read and write them directly.
 */
package com.ralvedex.doctor.Bean;

public class HospitaliztionInfo {

    public String id;
    public String title;
    public String hospitalName;
}
