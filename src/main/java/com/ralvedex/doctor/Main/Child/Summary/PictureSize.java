package com.ralvedex.doctor.Main.Child.Summary;

import java.io.Serializable;

/**
 * Holds one picture's URLs at three sizes; the detail screen shows small and opens orginal.
 */
public class PictureSize implements Serializable {
    public String small;
    public String large;
    public String orginal;
}
