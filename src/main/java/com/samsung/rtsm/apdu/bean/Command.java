/*
 * Mutable holder for one APDU command string, together with an index that identifies it, a checker
 * string, and a result and progress filled in later through the setters; every field is also
 * public.
 */
package com.samsung.rtsm.apdu.bean;

/**
 * 封装通用的APDU指令类
 *
 */
public class Command {
    /**
     * APDU指令
     */
    public String command;
    /**
     * 标识
     */
    public int index;
    /**
     * 检查结果
     */
    public String checker;
    /**
     * Neither constructor sets result or progress, so they stay null until their setters run;
     * progress is an Integer, so null can mean not yet set, as distinct from 0.
     */
    public String result;
    public Integer progress;

    public Command() {
    }

    /**
     * @param command APDU指令。
     * @param checker 检查结果
     * @param index   表示哪个指令。
     */
    public Command(int index, String command, String checker) {
        // Arguments are taken in the order index, command, checker.
        super();
        this.index = index;
        this.command = command;
        this.checker = checker;
    }

    public String getChecker() {
        return checker;
    }


    public String getCommand() {
        return command;
    }


    public int getIndex() {
        return index;
    }

    public Integer getProgress() {
        return progress;
    }

    public String getResult() {
        return result;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
