package com.naver.plug.cafe.alarm;

/**
 * The live-stream alarm that a broadcaster pushes to the cafe's viewers.
 */
public class LiveAlarmMessage implements Cloneable {

    /** epoch milliseconds */
    public String timestamp;
    public String nickName;
    public String title;
    public boolean isFirst;

    /**
     * A shallow copy that shares the String fields, which cannot change.
     */
    @Override
    public LiveAlarmMessage clone() {
        try {
            return (LiveAlarmMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: the class implements Cloneable, so super.clone() does not throw.
            throw new AssertionError(e);
        }
    }
}
