/*
 * Holds the state of one row item: current stats, a flag, a position and a status, each set on its
 * own; only flag and status have getters.
 */
package com.telrevan.poweremperor.bean;

/**
 * One item of the home page's row list.
 */
public class point {
    private int currentStats;
    private boolean flag;
    private int position;
    private int status;

    public void setCurrentStats(int currentStats) {
        this.currentStats = currentStats;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
