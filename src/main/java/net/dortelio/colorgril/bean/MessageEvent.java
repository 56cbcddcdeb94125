/*
 * Carries an int mode and an optional int payload; the one-argument constructor leaves dataInt at
 * 0.
 */
package net.dortelio.colorgril.bean;

public class MessageEvent {

    // 标识
    public int mode;
    public int dataInt;

    public MessageEvent(int mode) {
        super();
        this.mode = mode;
    }

    public MessageEvent(int mode, int dataInt) {
        super();
        this.mode = mode;
        this.dataInt = dataInt;
    }

    public MessageEvent() {
    }
}
