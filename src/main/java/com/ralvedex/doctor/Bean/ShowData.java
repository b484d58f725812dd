/*
 * Pairs a public int sign with a long date, both defaulting to zero.
 */
package com.ralvedex.doctor.Bean;

/**
 * 展示数据
 **/
public class ShowData {
    public int sign;
    public long date;
}
