package com.samsung.android.samsungpay.gear.rewards.global.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.samsung.android.samsungpay.gear.common.moduleinterface.rewards.AccumulateTransaction;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccumulateRequester;
import unnamed.TransactionQueue;
import unnamed.WpLogger;

/**
 * One-time work that takes the serialized transactions under "data", queues the valid ones in the
 * persistent TransactionQueue and sends the queue to the global rewards server. A failed send
 * leaves the queue for the next run and asks WorkManager to retry.
 */
public class AccumulateTransactionWorker extends Worker {
    public static final String TAG = "AccumulateTransactionWorker";
    public static final String KEY_DATA = "data";

    public AccumulateTransactionWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String[] data = getInputData().getStringArray(KEY_DATA);
        List<AccumulateTransaction> transactions = new ArrayList<>();
        if (data != null) {
            Gson gson = new Gson();
            for (String item : data) {
                AccumulateTransaction transaction = gson.fromJson(item, AccumulateTransaction.class);
                if (transaction != null) {
                    transactions.add(transaction);
                }
            }
        }
        TransactionQueue queue = TransactionQueue.getInstance(getApplicationContext());
        if (!transactions.isEmpty()) {
            queue.addAll(transactions);
        }
        WpLogger.logInfo(TAG, "doWork: " + transactions.size() + " new, " + queue.size() + " queued");
        try {
            new AccumulateRequester().requestAccumulate(queue);
            return Result.success();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Result.retry();
        } catch (Exception e) {
            WpLogger.logWarning(TAG, "accumulate failed: " + e);
            return Result.retry();
        }
    }
}
