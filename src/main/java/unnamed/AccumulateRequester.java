/*
 * Sends the transactions waiting in a queue to the rewards service in batches, and removes a batch
 * from the queue once a call for it succeeds. requestAccumulate copies the queue, calls
 * accumulate2 on the instance from getRewardsService and blocks on the result, treating a response
 * with zero pages as success. A failed response is retried up to five more times, after which an
 * AccumulateException carries the error code mapped from the response title. Log text is gathered
 * per batch and written once after that batch's attempts end.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.moduleinterface.rewards.AccumulateTransaction;

import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutionException;

/**
 * Rewards 의 적립 리퀘스트 처리를 수행한다.
 */
public class AccumulateRequester {
    public static final String TAG = "ba";

    public AccumulateRequester() {
    }

    /**
     * The caller owns the queue. Each outer pass copies its current contents into a fixed-size
     * list, so transactions added during a request are sent on a later pass. The method returns
     * only after a copy comes back empty, and otherwise ends by throwing.
     */
    public void requestAccumulate(Queue<AccumulateTransaction> queue) throws InterruptedException, AccumulateException {
        RewardsApi2 rewardsServiceV2;
        List<AccumulateTransaction> transactionList;

        // 큐에서 가져온 리스트가 비어 있으면 빠져나온다.
        while ((transactionList = Arrays.asList(queue.toArray(new AccumulateTransaction[0]))).size() != 0) {
            int count = 0;
            StringBuilder infoLog = new StringBuilder();
            StringBuilder debugLog = new StringBuilder();

            // count runs from 0 to 5: one first attempt plus up to five retries, six calls in all.
            while (count <= 5) {

                if (WpLogger.infoLogEnabled) {
                    StringBuilder sb = new StringBuilder();
                    if (count == 0) {
                        sb.append("Request accumulate to global rewards server");
                    } else {
                        sb.append("Request accumulate to global rewards server");
                        sb.append(" (retry count: ");
                        sb.append(count);
                        sb.append(", max retry count: ");
                        sb.append(5);
                        sb.append(")");
                    }
                    infoLog.append(sb.toString());
                    infoLog.append("\n");
                }

                try {
                    // The service is fetched on every attempt through getRewardsService, which is
                    // public and non-final, so a subclass can return another instance.
                    rewardsServiceV2 = this.getRewardsService();
                    // get() blocks until the call completes. A failure inside the call arrives as
                    // ExecutionException and is caught below, while an interrupt propagates as
                    // InterruptedException.
                    PageInfo pageInfo = rewardsServiceV2.accumulate2(transactionList, null).get();

                    // 성공한 경우
                    if (pageInfo.getPages() == 0) {

                        if (WpLogger.infoLogEnabled) {
                            infoLog.append("Success request accumulate.");
                            infoLog.append("\n");
                        }

                        // Removes only elements equal to those in the sent copy. Transactions
                        // queued after the copy was taken stay for the next outer pass.
                        boolean removeAllResult = queue.removeAll(transactionList);
                        if (WpLogger.infoLogEnabled) {
                            infoLog.append("removed: ");
                            infoLog.append(removeAllResult);
                            infoLog.append("\n");
                        }

                        // 리퀘스트 성공!
                        break;

                    } else {
                        // 실패 로그 기록
                        if (WpLogger.debugLogEnabled) {
                            debugLog.append("Failed request accumulate. response status: ");
                            debugLog.append(pageInfo.getPages());
                            debugLog.append(", result code: ");
                            debugLog.append(pageInfo.getTitle());
                            debugLog.append("\n");
                        }

                        // 재시도 횟수가 넘었을 경우 Exception 처리
                        if (count == 5) {
                            throw new AccumulateException(ErrorCode.fromCode(pageInfo.getTitle()));
                        }
                    }

                } catch (ExecutionException e) {
                    if (WpLogger.debugLogEnabled) {
                        debugLog.append(e);
                    }
                }

                // 루프 카운트 증가
                count++;
            }

            // Reached only when the retry loop ends by success or by running out of attempts; a
            // thrown AccumulateException skips both log writes.
            if (infoLog.length() > 0) {
                WpLogger.logInfo(TAG, infoLog.toString());
            }

            if (debugLog.length() > 0) {
                WpLogger.logDebug(TAG, debugLog.toString());
            }
        }


        // Reached only after a copy of the queue is empty, so this warning is also written after
        // batches that succeeded.
        if (WpLogger.warnLogEnabled) {
            WpLogger.logWarning(TAG, "Transaction list gotten from queue is empty.");
        }
    }

    public RewardsApi2 getRewardsService() {
        return RewardsApi2.getInstance();
    }
}
