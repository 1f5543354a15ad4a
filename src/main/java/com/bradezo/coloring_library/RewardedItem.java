package com.bradezo.coloring_library;

/**
 * One chooser item and its lock state, "lock" or "unlock".
 */
public class RewardedItem {
    private final String rewardedName;
    private String rewardedLock;

    public RewardedItem(String name, String lock) {
        rewardedName = name;
        rewardedLock = lock;
    }

    public String getRewardedName() { return rewardedName; }

    public String getRewardedLock() { return rewardedLock; }

    public void setRewardedLock(String lock) { rewardedLock = lock; }
}
