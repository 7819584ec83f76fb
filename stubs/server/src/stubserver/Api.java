// Stand-in for the school's learning server (stubs/server): the /appws endpoints, computed from the
// in-memory model that seed.json fills at start. Writes change that model only.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Api {
    /** One request: its parameters (query string and body) and an uploaded file, if any. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    private final JSONObject data;
    private final SchoolServer server;

    Api(JSONObject data, SchoolServer server) {
        this.data = data;
        this.server = server;
    }

    JSONObject call(String name, Req q) {
        String uid = q.s("user_id");
        JSONObject me = user(uid);
        if (me != null && me.getBooleanValue("expired") && !name.equals("loginApp")) return expired();
        switch (name) {
            case "loginApp": return login(q);
            case "getStartPage": {
                JSONObject w = data.getJSONObject("welcome"), r = ok();
                r.put("welVersion", w.getIntValue("welVersion"));
                r.put("datas", map(rows(w, "datas"), i -> with(pick(i, "imgUrl", "stay"), "targetUrl", abs(i.getString("targetUrl")))));
                return r;
            }
            case "homePage": {
                JSONObject r = ok(), app = data.getJSONObject("app");
                r.put("unReadmessageCount", filter(rows("messages"), m -> is(m, "user_id", uid) && is(m, "is_read", "0")).size());
                r.put("newsPicList", map(filter(rows("articles"), a -> a.getBooleanValue("banner")), this::newsPic));
                r.put("isFree", app.getString("isFree"));
                r.put("bigupdate", app.getString("bigupdate"));
                r.put("fn_version", data.getIntValue("menuVersion"));
                return r;
            }
            case "getHomeMenu": {
                List<JSONObject> menu = rows("menu"), out = new ArrayList<>();
                for (int i = 0; i < menu.size(); i++) {
                    JSONObject m = pick(menu.get(i), "title", "picUrl", "targetKey", "fn_key");
                    m.put("webUrl", abs(menu.get(i).getString("webUrl")));
                    m.put("position", i);
                    out.add(m);
                }
                return with(ok(), "datas", out);
            }
            case "getUpdate": return update(ok());
            case "checkUpdate": {
                JSONObject r = ok();
                r.put("statusData", newer(data.getJSONObject("app").getString("appVersion"), q.s("appVersion")) ? "1" : "0");
                r.put("dataObject", update(new JSONObject(true)));
                return r;
            }
            case "addOffLine": return offline(q, uid);
            case "center": {
                JSONObject u = user(q.s("center.id"));
                if (u == null) return fail("用户不存在", "msg"); // TrainUserInfoResult reads "info" as the user
                String id = u.getString("id");
                long secs = progress(id).values().stream().mapToLong(p -> ((JSONObject) p).getLongValue("time")).sum();
                JSONObject info = new JSONObject(true);
                info.put("userName", u.getString("userName"));
                info.put("depatName", u.getString("deptName"));
                info.put("picUrl", u.getString("avatarUrl"));
                info.put("courseCount", String.valueOf(ids(u, "courses").size()));
                info.put("courseTimes", String.format(Locale.US, "%.1f", secs / 3600.0));
                return with(ok(), "info", info);
            }
            case "getClassList":
                return page(map(rows("classes"), c -> pick(c, "id", "name", "picture", "introduction", "r_type")), q.s("curPage"));
            case "getClassCourseList": {
                JSONObject c = byId("classes", q.s("class_id"));
                if (c == null) return fail("班级不存在");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject cc : rows(c, "courses")) {
                    JSONObject row = hotCourse(byId("courses", cc.getString("course")), uid);
                    row.put("c_id", cc.getIntValue("c_id"));
                    row.put("class_id", c.getIntValue("id"));
                    row.put("room_id", cc.getIntValue("room_id"));
                    list.add(row);
                }
                return with(page(list, q.s("curPage")), "trainClass", trainClass(c, uid));
            }
            case "getClassInfo": {
                JSONObject c = byId("classes", q.s("class_id"));
                if (c == null) return fail("班级不存在");
                List<JSONObject> t = teachers(c), s = students(c);
                JSONObject r = ok();
                r.put("teacherDatas", t.subList(0, Math.min(5, t.size())));
                r.put("studentDatas", s.subList(0, Math.min(5, s.size())));
                r.put("totalTeacherCount", t.size());
                r.put("totalStudnetCount", s.size());
                return r;
            }
            case "getClassPersonList":
            case "getClassLecturerList": {
                JSONObject c = byId("classes", q.s("mobilePerson.class_id"));
                if (c == null) return fail("班级不存在");
                return page(name.equals("getClassPersonList") ? students(c) : teachers(c), q.s("mobilePerson.curPage"));
            }
            case "getClassExamSvEv": {
                String type = q.s("mobileTrainingClass_Json.type"), cls = q.s("mobileTrainingClass_Json.object_id");
                String want = type.equals("EXAM") ? "0" : type;
                return page(map(filter(rows("exams"), e -> is(e, "class_id", cls) && is(e, "type", want)), e -> exam(e, uid)),
                        q.s("mobileTrainingClass_Json.curPage"));
            }
            case "signUpClass": return signUp(q, uid);
            case "dropOutClass": return dropOut(q, uid);
            case "signInClass": return signIn(q, uid);
            case "myMessage": {
                String who = q.s("message.user_id").isEmpty() ? uid : q.s("message.user_id"), read = q.s("message.is_read");
                List<JSONObject> list = filter(rows("messages"), m -> is(m, "user_id", who) && (read.isEmpty() || is(m, "is_read", read)));
                list.sort(Comparator.comparing((JSONObject m) -> m.getString("send_time")).reversed());
                return page(map(list, this::msg), q.s("message.curPage"));
            }
            case "getMessageById": {
                List<JSONObject> list = filter(rows("messages"), m -> is(m, "id", q.s("message.id")));
                if (list.isEmpty()) return fail("消息不存在", "info"); // TrainMsgDetailResult reads "msg" as the message
                return with(ok(), "msg", msg(list.stream().filter(m -> is(m, "user_id", uid)).findFirst().orElse(list.get(0))));
            }
            case "readMessage":
            case "deleteMessageById": {
                String who = q.s("message.last_update_by").isEmpty() ? uid : q.s("message.last_update_by");
                JSONObject m = first(rows("messages"), x -> is(x, "my_message_id", q.s("message.my_message_id")) && is(x, "user_id", who));
                if (m == null) return fail("消息不存在");
                if (name.equals("readMessage")) m.put("is_read", "1");
                else rows("messages").remove(m);
                return ok();
            }
            case "addFeedBack": {
                String text = q.s("feedBack.content");
                if (text.isEmpty()) return fail("反馈内容不能为空");
                if (text.length() > 500) return fail("反馈失败，反馈内容过长！");
                JSONObject f = new JSONObject(true);
                for (String k : new String[]{"content", "create_by_date", "version", "create_by", "terminal"}) f.put(k, q.s("feedBack." + k));
                f.put("user_id", uid);
                rows("feedbacks").add(f);
                return with(ok(), "info", "感谢您的反馈！");
            }
            case "getMyNotes": {
                String key = q.s("title");
                List<JSONObject> list = filter(rows("notes"), n -> is(n, "user_id", uid)
                        && (n.getString("title").contains(key) || n.getString("content").contains(key)));
                list.sort(Comparator.comparing((JSONObject n) -> n.getString("time")).reversed());
                return page(map(list, n -> pick(n, "id", "title", "content", "course_name", "time")), q.s("curPage"));
            }
            case "deleteNote": {
                JSONObject n = first(rows("notes"), x -> is(x, "id", q.s("id")) && is(x, "user_id", uid));
                if (n == null) return fail("笔记不存在");
                rows("notes").remove(n);
                return with(ok(), "success", "S");
            }
            case "getHistory": {
                List<JSONObject> list = new ArrayList<>();
                progress(uid).forEach((lh, v) -> {
                    JSONObject p = (JSONObject) v, h = hour(lh);
                    if (h == null) return;
                    String date = p.getString("date");
                    JSONObject row = new JSONObject(true);
                    row.put("hisName", h.getString("title"));
                    row.put("hisDate", date.substring(0, 10));
                    row.put("hisHour", date.substring(11));
                    list.add(row);
                });
                list.sort(Comparator.comparing((JSONObject r) -> r.getString("hisDate") + r.getString("hisHour")).reversed());
                return page(list, q.s("curPage"));
            }
            case "getLabels": return whole(rows("tags"));
            case "getCourseCategory": return whole(rows("categories"));
            case "getTopicTagList": {
                JSONObject r = whole(rows("topicTags"));
                r.put("msg", rows("topicTags").isEmpty() ? "暂无话题标签" : "");
                return r;
            }
            case "mobileSearch": {
                String key = q.s("courseTrain.title").toLowerCase(Locale.ROOT);
                boolean course = q.s("search_type").isEmpty() || q.s("search_type").equals("COURSE");
                List<JSONObject> list = filter(rows("courses"), c -> course && c.getString("name").toLowerCase(Locale.ROOT).contains(key));
                return page(map(list, c -> hotCourse(c, uid)), q.s("courseTrain.curPage"));
            }
            case "getCourseList": return courseList(q, uid);
            case "getMyCourseList": {
                JSONObject u = user(q.s("center.id"));
                if (u == null) return fail("用户不存在");
                List<String> mine = ids(u, "courses");
                return page(map(filter(rows("courses"), c -> mine.contains(c.getString("id"))), c -> hotCourse(c, u.getString("id"))), q.s("curPage"));
            }
            case "getCourseDetail": return courseDetail(q, uid);
            case "getHourList": {
                JSONObject c = byId("courses", q.s("object_id"));
                if (c == null) return fail("课程不存在");
                String cId = q.s("c_id").isEmpty() ? c.getString("c_id") : q.s("c_id");
                return with(ok(), "datas", map(rows(c, "hours"), h -> hourRow(h, c, uid, cId)));
            }
            case "getPlayLink": {
                JSONObject h = firstHour(x -> is(x, "object_id", q.s("object_id")) && x.containsKey("file"));
                if (h == null) return fail("未找到播放地址");
                JSONObject r = ok();
                r.put("url", abs(h.getString("file")));
                r.put("m3u8url", abs(h.getString("file")));
                return r;
            }
            case "getLiveLink": {
                JSONObject h = firstHour(x -> is(x, "c_type", "L") && is(x, "init_file", q.s("init_file")));
                if (h == null) return fail("直播不存在");
                String st = h.getString("live_status");
                JSONObject r = ok();
                r.put("live_status", st);
                r.put("live_url", "R".equals(st) ? abs(h.getString("file")) : "");
                r.put("msg", "R".equals(st) ? "" : "N".equals(st) ? "直播尚未开始" : "直播已结束");
                return r;
            }
            case "saveMobileCourseExam":
            case "saveMobileCourseDoc": {
                String who = q.s("ccm.user_id").isEmpty() ? uid : q.s("ccm.user_id");
                if (user(who) == null) return fail("请先登录");
                if (hour(q.s("ccm.lh_id")) == null) return fail("课时不存在");
                JSONObject p = prog(who, q.s("ccm.lh_id"));
                if (name.equals("saveMobileCourseDoc")) {
                    setStatus(p, "C");
                    return ok();
                }
                String st = q.s("ccm.status");
                setStatus(p, st);
                p.put("score", toInt(q.s("ccm.score"), 0));
                p.put("time", p.getLongValue("time") + toInt(q.s("ccm.time"), 0));
                JSONObject e = byId("exams", q.s("ccm.cw_id"));
                if (e != null) e.getJSONObject("status").put(who, with(with(new JSONObject(true), "status", st), "score", p.getIntValue("score")));
                return ok();
            }
            case "getTopicList": {
                List<JSONObject> list = new ArrayList<>(rows("topics"));
                sortTopics(list, q.s("type"));
                return page(map(list, this::topic), q.s("curPage"));
            }
            case "getMyTopicList":
                return page(map(sorted(filter(rows("topics"), t -> is(t, "user_id", q.s("center.id")))), this::topic), q.s("curPage"));
            case "getCollectTopicList": {
                List<String> mine = me == null ? List.of() : ids(me, "collectTopics");
                return page(map(filter(rows("topics"), t -> mine.contains(t.getString("id"))), this::topic), q.s("curPage"));
            }
            case "getCollectShareFileList": {
                List<String> mine = me == null ? List.of() : ids(me, "collectFiles");
                return page(map(filter(rows("files"), f -> mine.contains(f.getString("id"))), this::shareFile), q.s("curPage"));
            }
            case "getDiscussList":
                return page(map(sorted(filter(rows("discussions"), d -> is(d, "object_id", q.s("object_id")))), this::topic), q.s("curPage"));
            case "uploadTopicPic": {
                if (me == null) return fail("请先登录");
                if (q.file == null || q.file.length == 0) return with(fail("没有收到图片"), "success", "F");
                String path = "/upload/" + (server.uploads.size() + 1) + "-" + q.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                server.uploads.put(path, q.file);
                JSONObject r = with(ok(), "success", "S");
                r.put("imageUrl", abs(path));
                return with(r, "msg", "上传成功");
            }
            case "addTopic": return addTopic(q, me);
            case "addDiscuss": {
                if (me == null) return fail("请先登录");
                if (q.s("content").isEmpty()) return fail("讨论内容不能为空");
                JSONObject d = new JSONObject(true);
                d.put("id", nextId(rows("discussions")));
                d.put("object_id", toInt(q.s("object_id"), 0));
                d.put("user_id", toInt(uid, 0));
                d.put("content", q.s("content"));
                d.put("time", now());
                d.put("comments", new JSONArray());
                rows("discussions").add(d);
                return with(with(ok(), "success", "S"), "msg", "发表成功");
            }
            case "addEvaluation": {
                if (me == null) return fail("请先登录");
                int rating = toInt(q.s("rating").replaceAll("\\..*", ""), 0);
                if (rating < 1 || rating > 5) return fail("为此课程打个分吧！");
                if (byId("courses", q.s("object_id")) == null) return fail("课程不存在");
                JSONObject e = new JSONObject(true);
                e.put("object_id", toInt(q.s("object_id"), 0));
                e.put("user_id", toInt(uid, 0));
                e.put("content", q.s("content"));
                e.put("rating", rating);
                rows("evaluations").add(e);
                return with(with(ok(), "success", "S"), "msg", "评价成功");
            }
            case "getShareFileList": return shareFiles(q);
            case "getShareFileDir": return whole(map(rows("dirs"), d -> pick(d, "id", "parentid", "name")));
            case "getArticleList": {
                String type = q.s("type");
                List<JSONObject> list = filter(rows("articles"), a -> !type.equals("Y") || a.getBooleanValue("recommend"));
                if (type.equals("H")) list.sort(Comparator.comparing((JSONObject a) -> a.getString("time")).reversed());
                return page(map(list, this::newsPic), q.s("curPage"));
            }
            case "getMyExamList": {
                String type = q.s("type");
                boolean done = q.s("is_done").equals("1");
                List<JSONObject> list = filter(rows("exams"), e -> type.equals("3") ? Set.of("0", "1", "2").contains(e.getString("type")) : is(e, "type", type));
                list = filter(map(list, e -> exam(e, uid)), e -> Set.of("M", "Y", "F", "P").contains(e.getString("status")) == done);
                return page(list, q.s("curPage"));
            }
            default:
                return null;
        }
    }

    // ---- endpoints with more steps ----

    private JSONObject login(Req q) {
        JSONObject u = first(rows("users"), x -> is(x, "username", q.s("user.username")));
        if (u == null || !q.s("user.password").equals(u.getString("password"))) return fail("用户名密码错误.");
        if (u.getBooleanValue("expired")) return expired();
        JSONObject r = ok();
        r.put("user_id", u.getString("id"));
        r.put("emp_id", u.getString("id"));
        r.put("full_name", u.getString("userName"));
        r.put("avatarUrl", abs(u.getString("avatarUrl")));
        r.put("webSite", server.baseUrl());
        return r;
    }

    private JSONObject update(JSONObject r) {
        JSONObject app = data.getJSONObject("app");
        r.put("appVersion", app.getString("appVersion"));
        r.put("appUrl", abs(app.getString("appUrl")));
        r.put("bigupdate", app.getString("bigupdate"));
        return r;
    }

    private JSONObject offline(Req q, String uid) {
        JSONArray list;
        try {
            list = JSON.parseArray(q.s("offline"));
        } catch (RuntimeException e) {
            list = null;
        }
        if (list == null) return fail("offline 参数错误");
        for (Object o : list) {
            JSONObject d = (JSONObject) o;
            String who = d.getString("user_id") == null ? uid : d.getString("user_id");
            if (user(who) == null || hour(d.getString("lh_id")) == null) continue;
            JSONObject p = prog(who, d.getString("lh_id"));
            p.put("last_time", d.getLongValue("last_time"));
            p.put("time", p.getLongValue("time") + d.getLongValue("time"));
            p.put("go_num", p.getIntValue("go_num") + d.getIntValue("go_num"));
            String st = d.getString("s_status");
            setStatus(p, Set.of("C", "P", "F", "M", "I").contains(String.valueOf(st)) ? st : "I");
        }
        return ok();
    }

    private JSONObject signUp(Req q, String uid) {
        JSONObject c = classOf(q);
        if (c == null) return fail("班级不存在");
        if (user(uid) == null) return fail("请先登录");
        JSONObject regs = c.getJSONObject("regs"), reg = regs.getJSONObject(uid), r = ok();
        String type, msg;
        if (reg != null) {
            boolean in = "S".equals(reg.getString("ru_status"));
            type = in ? "r_has_reg" : "r_has_reg_wait";
            msg = in ? "您已报名该班级" : "您的报名正在等待处理";
        } else if (is(c, "reg", "no_enable")) {
            type = "r_no_enable";
            msg = "该班级暂未开放报名";
        } else if (is(c, "reg", "end")) {
            type = "r_reg_end";
            msg = "报名已截止";
        } else {
            reg = new JSONObject(true);
            boolean full = c.getIntValue("capacity") > 0 && students(c).size() >= c.getIntValue("capacity");
            String wait = c.getBooleanValue("approve") ? "W" : full ? "D" : "";
            reg.put("ru_status", wait.isEmpty() ? "S" : "");
            reg.put("ru_wait_status", wait);
            regs.put(uid, reg);
            type = "success";
            msg = wait.isEmpty() ? "报名成功" : wait.equals("W") ? "报名成功，等待审核" : "名额已满，等待排队";
        }
        r.put("type", type);
        r.put("msg", msg);
        r.put("r_type", c.getString("r_type"));
        r.put("ru_status", reg == null ? "" : str(reg, "ru_status"));
        r.put("ru_wait_status", reg == null ? "" : str(reg, "ru_wait_status"));
        return r;
    }

    private JSONObject dropOut(Req q, String uid) {
        JSONObject c = classOf(q);
        if (c == null) return fail("班级不存在");
        JSONObject regs = c.getJSONObject("regs"), reg = regs.getJSONObject(uid);
        String type, msg;
        if (reg == null) {
            type = "e_not_reg";
            msg = "您还没有报名";
        } else if (is(c, "r_type", "2") || is(c, "drop", "e_require")) {
            type = "e_require";
            msg = "该班级为必修，不可退出";
        } else if (is(c, "drop", "e_not_in_time")) {
            type = "e_not_in_time";
            msg = "不在退出报名时间内";
        } else {
            regs.remove(uid);
            type = "success";
            msg = "退出报名成功";
            if ("S".equals(reg.getString("ru_status"))) { // the first one queued takes the free place
                for (Object o : regs.values()) {
                    JSONObject w = (JSONObject) o;
                    if ("D".equals(w.getString("ru_wait_status"))) {
                        w.put("ru_status", "S");
                        w.put("ru_wait_status", "");
                        break;
                    }
                }
            }
        }
        return with(with(ok(), "type", type), "msg", msg);
    }

    private JSONObject signIn(Req q, String uid) {
        JSONObject c = classOf(q);
        if (c == null) return fail("班级不存在");
        JSONObject reg = c.getJSONObject("regs").getJSONObject(uid);
        String type = "success", msg = "签到成功";
        if (reg == null || !"S".equals(reg.getString("ru_status"))) {
            type = "e_not_reg";
            msg = "您还没有报名，不能签到";
        } else if (reg.containsKey("signed")) {
            type = "e_has_sign";
            msg = "您已签到";
        } else if (!c.getBooleanValue("sign_open")) {
            type = "e_not_open";
            msg = "当前不在签到时间";
        } else reg.put("signed", now());
        return with(with(ok(), "type", type), "msg", msg);
    }

    private JSONObject courseList(Req q, String uid) {
        String type = q.s("type"), cat = q.s("category_id");
        List<JSONObject> list = filter(rows("courses"), c -> (cat.isEmpty() || is(c, "category_id", cat))
                && (!type.equals("RECOMMEND") || c.getBooleanValue("recommend"))
                && (!Set.of("O", "C", "L").contains(type) || is(c, "way", type)));
        if (type.equals("NEW")) list.sort(Comparator.comparing((JSONObject c) -> c.getString("time")).reversed());
        if (type.equals("HOT")) list.sort(Comparator.comparingInt((JSONObject c) -> -learners(c)));
        return page(map(list, c -> hotCourse(c, uid)), q.s("curPage"));
    }

    private JSONObject courseDetail(Req q, String uid) {
        JSONObject course = null, cls = null, cc = null;
        if (q.s("type").equals("CLASS")) {
            for (JSONObject c : rows("classes"))
                for (JSONObject x : rows(c, "courses"))
                    if (is(x, "c_id", q.s("c_id"))) {
                        cls = c;
                        cc = x;
                    }
        }
        course = byId("courses", cc != null ? cc.getString("course") : q.s("course_id"));
        if (course == null) return fail("课程不存在");
        JSONObject d = pick(course, "id", "name", "picture", "price", "introduction"), u = user(uid);
        String cid = course.getString("id");
        if (cls != null) {
            JSONObject reg = cls.getJSONObject("regs").getJSONObject(uid);
            d.put("type", "CLASS");
            d.put("c_id", cc.getString("c_id"));
            d.put("class_id", cls.getIntValue("id"));
            d.put("room_id", cc.getIntValue("room_id"));
            d.put("c_status", reg != null && "S".equals(reg.getString("ru_status")) ? "S" : "X");
            d.put("order_status", "");
        } else {
            d.put("type", "TRAIN");
            d.put("c_id", course.getString("c_id"));
            d.put("class_id", 0);
            d.put("room_id", 0);
            d.put("c_status", u != null && ids(u, "courses").contains(cid) ? "S" : "X");
            d.put("order_status", u == null ? "" : str(u.getJSONObject("orders"), cid));
        }
        JSONObject last = null;
        String lastDate = "";
        for (JSONObject h : rows(course, "hours")) {
            JSONObject p = progress(uid).getJSONObject(h.getString("id"));
            if (p != null && p.getString("date").compareTo(lastDate) > 0) {
                lastDate = p.getString("date");
                last = hourRow(h, course, uid, d.getString("c_id"));
            }
        }
        if (last != null) d.put("lastVideo", last);
        List<JSONObject> ev = filter(rows("evaluations"), e -> is(e, "object_id", cid));
        d.put("score", ev.isEmpty() ? 0 : Math.round(ev.stream().mapToInt(e -> e.getIntValue("rating")).average().getAsDouble() * 10) / 10.0);
        return with(ok(), "course", d);
    }

    private JSONObject addTopic(Req q, JSONObject me) {
        if (me == null) return fail("请先登录");
        String title = q.s("topic.title"), html = q.s("topic.content");
        if (title.isEmpty()) return with(fail("标题不能为空"), "success", "F");
        List<String> pics = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<img src=\"([^\"]+)\"[^>]*>").matcher(html);
        while (m.find()) pics.add(m.group(1));
        String text = html.replaceAll("(?is)\\s*<P>\\s*<img[^>]*>\\s*</P>\\s*", "").trim();
        if (text.isEmpty() && pics.isEmpty()) return with(fail("内容不能为空"), "success", "F");
        JSONObject t = new JSONObject(true);
        t.put("id", nextId(rows("topics")));
        t.put("group_id", toInt(q.s("topic.object_id"), 0));
        t.put("user_id", me.getIntValue("id"));
        t.put("tag_id", toInt(q.s("topic.tag_id"), 0));
        t.put("title", title);
        t.put("content", text);
        t.put("time", now());
        t.put("pics", pics);
        t.put("comments", new JSONArray());
        rows("topics").add(t);
        return with(with(ok(), "success", "S"), "msg", "添加成功");
    }

    private JSONObject shareFiles(Req q) {
        String type = q.s("type"), dir = q.s("dir_id"), format = q.s("format");
        List<JSONObject> list = filter(rows("files"), f -> (dir.isEmpty() || dir.equals("0") || is(f, "dir_id", dir)
                || is(byId("dirs", f.getString("dir_id")), "parentid", dir)) && (format.isEmpty() || is(f, "format", format)));
        if (type.equals("2")) list.sort(Comparator.comparing((JSONObject f) -> f.getString("time")).reversed());
        if (type.equals("1")) list.sort(Comparator.comparingInt((JSONObject f) -> -f.getIntValue("hot")));
        return page(map(list, this::shareFile), q.s("curPage"));
    }

    // ---- web pages (/appws/web/<kind>.action?id=...) ----

    /** The page's HTML, or null when the kind or the id is unknown. */
    String page(String kind, String id) {
        if (kind.equals("onlineExam")) {
            JSONObject e = byId("exams", id);
            if (e == null) return null;
            StringBuilder opts = new StringBuilder();
            List<Object> options = e.getJSONArray("options");
            for (int i = 0; i < options.size(); i++)
                opts.append("<label><input type=\"radio\" name=\"answer\" value=\"").append(i).append("\">")
                        .append(esc(options.get(i).toString())).append("</label><br>");
            return server.template("exam.html").replace("{{title}}", esc(e.getString("title")))
                    .replace("{{question}}", esc(e.getString("question"))).replace("{{options}}", opts)
                    .replace("{{answer}}", e.getString("answer")).replace("{{pass}}", e.getString("pass"));
        }
        JSONObject item = null;
        String extra = "";
        switch (kind) {
            case "viewcoursedoc": item = firstHour(h -> is(h, "c_type", "D") && is(h, "init_file", id)); break;
            case "courseware": item = hour(id); break;
            case "article": item = byId("articles", id); break;
            case "sharefile":
                item = byId("files", id);
                if (item != null) extra = "<p>" + item.getString("format") + " · " + item.getLongValue("size") / 1024 + "KB</p>";
                break;
            default:
        }
        if (item == null) return null;
        String title = item.containsKey("title") ? item.getString("title") : item.getString("name");
        return server.template("doc.html").replace("{{title}}", esc(title)).replace("{{content}}", extra + str(item, "content"));
    }

    // ---- row builders ----

    private JSONObject hotCourse(JSONObject c, String uid) {
        JSONObject r = new JSONObject(true);
        r.put("object_id", c.getIntValue("id"));
        r.put("c_id", c.getIntValue("c_id"));
        r.put("class_id", 0);
        r.put("room_id", 0);
        r.put("name", c.getString("name"));
        r.put("picture", c.getString("picture"));
        r.put("price", c.get("price"));
        r.put("introduction", c.getString("introduction"));
        List<JSONObject> hours = filter(rows(c, "hours"), h -> is(h, "h_type", "H") || is(h, "h_type", "E"));
        r.put("hout_count", hours.size());
        r.put("completed_num", filter(hours, h -> { String st = str(progress(uid).getJSONObject(h.getString("id")), "ua_status");
            return st.equals("C") || st.equals("P"); }).size());
        return r;
    }

    private JSONObject hourRow(JSONObject h, JSONObject course, String uid, String cId) {
        JSONObject r = new JSONObject(true), p = progress(uid).getJSONObject(h.getString("id"));
        r.put("id", h.getIntValue("id"));
        r.put("h_type", h.getString("h_type"));
        r.put("title", h.getString("title"));
        for (String k : new String[]{"c_type", "init_file", "is_free"}) r.put(k, str(h, k));
        r.put("starting_url", abs(str(h, "starting_url")));
        r.put("object_id", h.getIntValue("object_id"));
        r.put("c_id", cId);
        r.put("course_name", course.getString("name"));
        r.put("ua_status", str(p, "ua_status"));
        r.put("last_time", p == null ? 0 : p.getLongValue("last_time"));
        if (h.containsKey("mobileVideoPointList")) r.put("mobileVideoPointList", h.get("mobileVideoPointList"));
        return r;
    }

    private JSONObject trainClass(JSONObject c, String uid) {
        JSONObject r = pick(c, "id", "name", "picture", "introduction", "r_type", "register_id"), reg = c.getJSONObject("regs").getJSONObject(uid);
        boolean in = reg != null && "S".equals(reg.getString("ru_status"));
        r.put("ru_status", str(reg, "ru_status"));
        r.put("ru_wait_status", str(reg, "ru_wait_status"));
        r.put("sign_status", in && reg.containsKey("signed") ? "F" : in && c.getBooleanValue("sign_open") ? "Y" : "N");
        return r;
    }

    private JSONObject person(JSONObject u) {
        return pick(u, "id", "userName", "deptName", "levelName", "avatarUrl");
    }

    private List<JSONObject> teachers(JSONObject c) {
        return map(filter(rows("users"), u -> ids(c, "teachers").contains(u.getString("id"))), this::person);
    }

    private List<JSONObject> students(JSONObject c) {
        JSONObject regs = c.getJSONObject("regs");
        return map(filter(rows("users"), u -> "S".equals(str(regs.getJSONObject(u.getString("id")), "ru_status"))), this::person);
    }

    private JSONObject exam(JSONObject e, String uid) {
        JSONObject r = pick(e, "id", "title", "type", "start_time", "end_time"), s = e.getJSONObject("status").getJSONObject(uid);
        r.put("status", s == null ? "N" : s.getString("status"));
        r.put("score", s == null ? 0 : s.getIntValue("score"));
        return r;
    }

    private JSONObject msg(JSONObject m) {
        return pick(m, "my_message_id", "id", "title", "send_time", "content");
    }

    private JSONObject newsPic(JSONObject a) {
        return with(pick(a, "id", "title", "picture", "time"), "url", abs("/appws/web/article.action?id=" + a.getString("id")));
    }

    private JSONObject shareFile(JSONObject f) {
        return with(pick(f, "id", "name", "format", "size", "time", "dir_id"), "url", abs("/appws/web/sharefile.action?id=" + f.getString("id")));
    }

    /** A topic or a course discussion, with its author and comments resolved. */
    private JSONObject topic(JSONObject t) {
        JSONObject r = pick(t, "id", "title", "content", "time", "group_id", "object_id", "tag_id"), u = user(t.getString("user_id"));
        r.put("userName", str(u, "userName"));
        r.put("avatarUrl", str(u, "avatarUrl"));
        r.put("pics", map(ids(t, "pics"), this::abs));
        r.put("commentCount", rows(t, "comments").size());
        r.put("comments", map(rows(t, "comments"), c -> with(pick(c, "id", "content", "time"), "userName", str(user(c.getString("user_id")), "userName"))));
        return r;
    }

    private void sortTopics(List<JSONObject> list, String type) {
        sorted(list);
        if (type.equals("1")) list.sort(Comparator.comparingInt((JSONObject t) -> -rows(t, "comments").size()));
    }

    private List<JSONObject> sorted(List<JSONObject> list) {
        list.sort(Comparator.comparing((JSONObject t) -> t.getString("time")).reversed());
        return list;
    }

    // ---- model helpers ----

    @SuppressWarnings("unchecked")
    private static List<JSONObject> rows(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return (List<JSONObject>) (List<?>) o.getJSONArray(key);
    }

    private List<JSONObject> rows(String key) {
        return rows(data, key);
    }

    private JSONObject byId(String key, String id) {
        return first(rows(key), x -> is(x, "id", id));
    }

    private JSONObject user(String id) {
        return byId("users", id);
    }

    private JSONObject classOf(Req q) {
        JSONObject c = first(rows("classes"), x -> is(x, "register_id", q.s("register_id")));
        return c != null ? c : byId("classes", q.s("class_id"));
    }

    private JSONObject hour(String id) {
        return firstHour(h -> is(h, "id", id));
    }

    private JSONObject firstHour(Predicate<JSONObject> p) {
        for (JSONObject c : rows("courses")) {
            JSONObject h = first(rows(c, "hours"), p);
            if (h != null) return h;
        }
        return null;
    }

    private int learners(JSONObject c) {
        return c.getIntValue("hot") + filter(rows("users"), u -> ids(u, "courses").contains(c.getString("id"))).size();
    }

    /** The user's progress rows, keyed by hour id (created on first use). */
    private JSONObject progress(String uid) {
        JSONObject all = data.getJSONObject("progress"), p = all.getJSONObject(uid);
        if (p == null) {
            p = new JSONObject(true);
            if (user(uid) != null) all.put(uid, p);
        }
        return p;
    }

    private JSONObject prog(String uid, String lh) {
        JSONObject all = progress(uid), p = all.getJSONObject(lh);
        if (p == null) all.put(lh, p = new JSONObject(true));
        p.put("date", now());
        return p;
    }

    /** A finished hour ("C" or "P") keeps its status. */
    private static void setStatus(JSONObject p, String st) {
        String old = str(p, "ua_status");
        if (!old.equals("C") && !old.equals("P") && !st.isEmpty()) p.put("ua_status", st);
    }

    private static List<String> ids(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new ArrayList<>() : a.toJavaList(String.class);
    }

    private static int nextId(List<JSONObject> list) {
        return list.stream().mapToInt(x -> x.getIntValue("id")).max().orElse(0) + 1;
    }

    private static boolean is(JSONObject o, String key, String v) {
        return o != null && o.get(key) != null && o.getString(key).equals(v);
    }

    private static String str(JSONObject o, String key) {
        return o == null || o.getString(key) == null ? "" : o.getString(key);
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    private static <T, R> List<R> map(List<T> list, java.util.function.Function<T, R> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    private static JSONObject first(List<JSONObject> list, Predicate<JSONObject> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) if (src.get(k) != null) r.put(k, src.get(k));
        return r;
    }

    private static JSONObject with(JSONObject o, String k, Object v) {
        o.put(k, v);
        return o;
    }

    private JSONObject page(List<JSONObject> all, String cur) {
        int size = Math.max(1, data.getIntValue("pageSize")), p = Math.max(1, toInt(cur, 1)), n = all.size();
        JSONObject r = ok();
        r.put("datas", new ArrayList<>(all.subList(Math.min(n, (p - 1) * size), Math.min(n, p * size))));
        r.put("totPage", (n + size - 1) / size);
        return r;
    }

    /** A list that the app asks for once, without a page: every row. */
    private static JSONObject whole(List<JSONObject> all) {
        JSONObject r = ok();
        r.put("datas", all);
        r.put("totPage", 1);
        return r;
    }

    private String abs(String path) {
        return path == null ? "" : path.isEmpty() || path.startsWith("http") ? path : server.baseUrl() + path;
    }

    /** True when version a is above version b, compared number by number. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = toInt(i < x.length ? x[i] : "0", 0) - toInt(i < y.length ? y[i] : "0", 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static JSONObject ok() {
        JSONObject r = new JSONObject(true);
        r.put("status", "1");
        r.put("info", "");
        r.put("code", "");
        return r;
    }

    static JSONObject fail(String msg) {
        return with(fail(msg, "info"), "msg", msg);
    }

    /** A refusal whose text stands under the one key that the reply's bean reads as text. */
    static JSONObject fail(String msg, String key) {
        JSONObject r = ok();
        r.put("status", "0");
        r.put(key, msg);
        return r;
    }

    private static JSONObject expired() {
        JSONObject r = fail("您的账号已过期");
        r.put("status", "5");
        return r;
    }
}
