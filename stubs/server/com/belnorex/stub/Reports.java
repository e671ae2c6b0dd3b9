/*
 * Part of the replacement backend (see StubServer): reports (ReportDialog: a card's author, another
 * user's profile, the partner in a random video with its sessionId). The reported user is warned over
 * IM from "admin": {msgType:4 REPORT_MESSAGE, content:{}}.
 */
package com.belnorex.stub;

import com.belnorex.stub.StubServer.ApiError;
import com.belnorex.stub.StubServer.User;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Reports {

    public static class Report {
        public long from;
        public long target;
        public int reportType;
        public long sessionId;
        public long time;
    }

    private static Reports current;

    public final List<Report> reports = new CopyOnWriteArrayList<>();

    public static Reports get() {
        return current;
    }

    static void register(StubServer s) {
        Reports r = new Reports();
        current = r;
        s.route("user/report", req -> {
            User me = req.user();
            Report report = new Report();
            report.from = me.userId;
            report.target = req.l("targetId");
            report.reportType = req.i("reportType");
            report.sessionId = req.l("sessionId");
            if (!s.users.containsKey(report.target)) {
                throw new ApiError(10007, "用户不存在");
            }
            if (report.reportType < 1 || report.reportType > Account.REPORT_TYPES.length) {
                throw new ApiError(10002, "参数不能为空");
            }
            report.time = System.currentTimeMillis();
            r.reports.add(report);
            Im.get().send("admin", report.target, "{\"msgType\":4,\"content\":{}}");
            return null;
        });
    }
}
