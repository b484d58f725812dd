// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the two parties of a call-back request.
package com.yuntongxun.ecsdk.core.setup;

public class InnerCallBackEntity {
    private final String source;
    private final String target;
    private final String sourceDisplay;
    private final String targetDisplay;

    public InnerCallBackEntity(String source, String target, String sourceDisplay, String targetDisplay) {
        this.source = source;
        this.target = target;
        this.sourceDisplay = sourceDisplay;
        this.targetDisplay = targetDisplay;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getSourceDisplay() {
        return sourceDisplay;
    }

    public String getTargetDisplay() {
        return targetDisplay;
    }
}
