/*
 * Contract for sending a data report request and for collecting logs from a given path.
 */
package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface DataReporter {

    DataReportResult reportData(DataReportRequest request) throws InterruptedException;

    boolean logCollect(String path) throws JSONException;
}
