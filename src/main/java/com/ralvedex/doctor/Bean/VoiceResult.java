/*
 * Adds a file path and an int length to IMMessage.
 */
package com.ralvedex.doctor.Bean;

import java.io.Serializable;

public class VoiceResult extends IMMessage implements Serializable {
    public String fileAbsolutePath;
    public int timeLen;
}
