/*
 * Calls judge() until it succeeds, which leads to win, or until the attempt limit is reached,
 * which leads to lose. Before each attempt it calls prepare with the attempt number. A retry runs
 * directly when delay is 0, and otherwise through RunnableHandler.postDelayed.
 */
package com.brirator.core.common.util;

public abstract class Judger {

    public abstract boolean judge();

    public abstract void win();

    public abstract void prepare(int judgeTimes);

    public abstract void lose();

    private int delay; // 延迟的时间

    private int totalJudgeTimes; // 所有的次数

    private boolean increase; // 是否增长 如果是增长，则判断的时机会越来越靠后

    private boolean infinite; // 是否无限的判断

    /**
     * @param delay     时长
     * @param max       总次数
     * @param isInrease 是否等比( 例如， 第1次= 1 分钟， 那么第2次= 2分钟，第3次= 3分钟)
     */
    public Judger(boolean isInfinite, int delay, int max, boolean isInrease) {
        this.infinite = isInfinite;
        this.delay = delay;
        this.totalJudgeTimes = max;
        this.increase = isInrease;
    }

    public void start() {
        trial(1);
    }

    private void trial(final int judgeTimes) {
        LyLog.d("judgeTimes:" + judgeTimes);
        prepare(judgeTimes); // 在这个里面可以做一些相应的假死性操作，例如loading等

        if (judge()) {
            win();
            return;
        }

        // Attempts count from 1, so a max below 1 never matches, and retries go on as in infinite
        // mode.
        if (!infinite && judgeTimes == totalJudgeTimes) {
            lose();
            return;
        }

        final int newTime = judgeTimes + 1;
        if (delay == 0) {
            trial(newTime);
        } else {
            int newDelay = delay;
            if (increase) {
                // Waits grow linearly: with delay 1000, attempt 2 waits 1000 and attempt 3 waits
                // 2000.
                newDelay = (newTime - 1) * newDelay;
            }
            RunnableHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    trial(newTime);
                }
            }, newDelay);
        }
    }
}
