// Stand-in for the app's backend server (part): the wap.do H5 pages, built from the state.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The H5 pages of the backend stand-in ({@code wap.do?path=wap/<page>&…}), built from the state.
 * Buttons talk to the app through
 * {@code window.JSBridge.AndroidMobileJSBridge(funcName, dataJson, callbackName)}.
 * Runs under the db lock; a page that is not found starts with {@code <!--404-->}.
 */
class WapPages {

    private static final String CSS = "body{margin:0;background:#f4f5f7;color:#333;font-family:sans-serif}"
            + ".card{background:#fff;margin:10px;padding:12px 14px;border-radius:6px}"
            + "img.cover{width:100%;display:block}h1{font-size:18px;margin:6px 0 10px}h2{font-size:15px;margin:4px 0 8px}"
            + ".row{display:flex;font-size:14px;padding:4px 0}.row b{flex:0 0 5em;color:#888;font-weight:normal}"
            + "p{font-size:14px;line-height:1.6}.note{color:#c0392b;text-align:center}.badge{color:#2e9e6a}"
            + "button{width:100%;padding:12px;font-size:16px;border:0;border-radius:4px;background:#1f70c1;color:#fff}"
            + "button.cancel{background:#e74c3c}button[disabled]{background:#bbb}"
            + "input{width:100%;box-sizing:border-box;padding:8px;margin:4px 0 10px;font-size:15px}"
            + "table{width:100%;font-size:13px;border-collapse:collapse}td{padding:6px 2px;border-bottom:1px solid #eee}"
            + ".plus{color:#e08a1e;text-align:right}";

    private final BackendServer backend;

    WapPages(BackendServer backend) {
        this.backend = backend;
    }

    String page(Map<String, String> p) {
        String path = BackendServer.str(p, "path");
        String name = path.startsWith("wap/") ? path.substring(4) : path;
        switch (name) {
            case "faceDetails":
            case "zhuanChangDetail":
                return detail(p, false);
            case "shareFaceDetails":
            case "shareZhuanChangDetail":
                return detail(p, true);
            case "shareOnlineCourse":
                return video(p);
            case "userRegistrationAgreement":
                return agreement();
            case "myPoints":
                return points(p);
            case "companyInformation":
                return company(p);
            case "newCompanyRegistration":
                return newCompany(p);
            case "focusDetails":
                return focus(p);
            default:
                return notFound("页面不存在");
        }
    }

    // ------------------------------------------------------------------ pages

    /** A face course (2001) or special session (2005) with its apply / cancel button. */
    private String detail(Map<String, String> p, boolean share) {
        JSONObject m = backend.material(BackendServer.str(p, "id"));
        if (m == null || !m.containsKey("trainTime")) {
            return notFound("课程不存在");
        }
        boolean special = "2005".equals(m.getString("fileType"));
        StringBuilder b = new StringBuilder();
        b.append("<img class=\"cover\" src=\"").append(esc(backend.abs(m.getString("imgUrl")))).append("\">");
        b.append("<div class=\"card\"><h1>").append(esc(m.getString("title"))).append("</h1>");
        row(b, "分类", backend.categoryName(m.getString("catagoryId")));
        row(b, "时间", m.getString("trainTime"));
        if (special) {
            row(b, "时长", m.getString("trainDuration"));
            row(b, "对象", m.getString("trainObject"));
        } else {
            row(b, "讲师", m.getString("teacherName"));
        }
        row(b, "地点", m.getString("trainAddress"));
        row(b, "报名", m.getIntValue("bmNumber") + " / " + m.getIntValue("trainAmount"));
        b.append("</div><div class=\"card\"><h2>课程介绍</h2><p>").append(esc(m.getString("content"))).append("</p></div>");
        if (!share) {
            b.append("<div class=\"card\">").append(applyArea(p, m)).append("</div>");
        }
        return html(m.getString("title"), b.toString());
    }

    private String applyArea(Map<String, String> p, JSONObject m) {
        JSONObject user = backend.sessionUser(BackendServer.str(p, "userId"), BackendServer.str(p, "verify"));
        if (user == null) {
            return "<p class=\"note\">" + BackendServer.EXPIRED + "</p>";
        }
        JSONObject data = new JSONObject(true);
        data.put("id", m.getString("id"));
        data.put("title", m.getString("title"));
        boolean overdue = BackendServer.overDays(m) < 0;
        if (backend.applied(user.getString("id"), m.getString("id"))) {
            if (overdue) {
                return "<p class=\"badge\">已报名，课程已开始</p>";
            }
            return "<p class=\"badge\">您已报名该课程</p><button class=\"cancel\" onclick=\""
                    + bridge("cancelApply", data) + "\">取消报名</button>";
        }
        if (overdue) {
            return "<button disabled>报名已截止</button>";
        }
        if ("1".equals(m.getString("roleId")) && !"1".equals(user.getString("roleId"))) {
            return "<button disabled>升级到高级用户后可报名</button>";
        }
        if (m.getIntValue("bmNumber") >= m.getIntValue("trainAmount")) {
            return "<button disabled>名额已满</button>";
        }
        return "<button onclick=\"" + bridge("applyMaterial", data) + "\">立即报名</button>";
    }

    private String video(Map<String, String> p) {
        JSONObject m = backend.material(BackendServer.str(p, "id"));
        if (m == null || !m.containsKey("totalTime")) {
            return notFound("视频不存在");
        }
        String body = "<video controls style=\"width:100%;background:#000\" src=\"" + esc(backend.abs(m.getString("srcUrl")))
                + "\" poster=\"" + esc(backend.abs(m.getString("imgUrl"))) + "\"></video>"
                + "<div class=\"card\"><h1>" + esc(m.getString("title")) + "</h1>"
                + rowText("讲师", m.getString("teacherName")) + rowText("简介", m.getString("teacherInfo"))
                + rowText("时长", backend.view(m).getString("videoTime")) + "</div>";
        return html(m.getString("title"), body);
    }

    private String agreement() {
        String[][] parts = {
            {"一、总则", "欢迎使用本学习平台。用户在注册前应仔细阅读本协议，注册即表示同意遵守本协议的全部条款。"},
            {"二、账号", "用户应使用本人手机号码注册并妥善保管密码。因用户保管不善造成的损失由用户自行承担。"},
            {"三、课程与资料", "平台提供的课程视频、文档资料仅供注册用户个人学习使用，未经许可不得转载、传播或用于商业用途。"},
            {"四、报名", "线下课程及专场名额有限，报名后如需取消请在开课前提交取消原因。"},
            {"五、积分", "用户下载资料、分享课程可获得积分，积分规则以平台公布为准。"},
            {"六、隐私", "平台仅为提供服务收集必要的个人信息，并依法保护用户隐私。"},
        };
        StringBuilder b = new StringBuilder("<div class=\"card\"><h1>用户注册协议</h1>");
        for (String[] part : parts) {
            b.append("<h2>").append(part[0]).append("</h2><p>").append(part[1]).append("</p>");
        }
        return html("用户注册协议", b.append("</div>").toString());
    }

    /** The user's points, rules and history; the user comes from userId + verify (not id). */
    private String points(Map<String, String> p) {
        JSONObject user = backend.sessionUser(BackendServer.str(p, "userId"), BackendServer.str(p, "verify"));
        if (user == null) {
            return html("我的积分", "<div class=\"card\"><p class=\"note\">" + BackendServer.EXPIRED + "</p></div>");
        }
        StringBuilder b = new StringBuilder("<div class=\"card\"><h1>当前积分：<span id=\"point\">")
                .append(user.getIntValue("point")).append("</span></h1></div>");
        b.append("<div class=\"card\"><h2>积分明细</h2><table>");
        int rows = 0;
        for (JSONObject r : backend.list("pointRecords")) {
            if (r.getString("userId").equals(user.getString("id"))) {
                JSONObject rule = backend.find("scoreRuleList", "code", r.getString("rule"));
                JSONObject item = backend.material(r.getString("materialId"));
                if (item == null) {
                    item = backend.find("certificates", "id", r.getString("materialId"));
                }
                b.append("<tr><td>").append(esc(r.getString("time"))).append("</td><td>")
                        .append(esc(rule == null ? r.getString("rule") : rule.getString("name")))
                        .append(item == null ? "" : "：" + esc(item.getString("title")))
                        .append("</td><td class=\"plus\">+").append(r.getIntValue("points")).append("</td></tr>");
                rows++;
            }
        }
        if (rows == 0) {
            b.append("<tr><td>暂无积分记录</td></tr>");
        }
        b.append("</table></div><div class=\"card\"><h2>积分规则</h2>");
        for (JSONObject rule : backend.list("scoreRuleList")) {
            b.append(rowText(rule.getString("name"), rule.getString("info")));
        }
        for (JSONObject info : backend.list("scoreRuleInfoList")) {
            b.append("<p><b>").append(esc(info.getString("title"))).append("</b><br>")
                    .append(esc(info.getString("content"))).append("</p>");
        }
        return html("我的积分", b.append("</div>").toString());
    }

    private String company(Map<String, String> p) {
        JSONObject c = backend.find("companies", "id", BackendServer.str(p, "id"));
        if (c == null) {
            return html("公司信息", "<div class=\"card\"><p class=\"note\">您尚未绑定公司</p></div>");
        }
        String body = "<div class=\"card\"><h1>" + esc(c.getString("cnName")) + "</h1>"
                + rowText("英文名", c.getString("enName")) + rowText("地址", c.getString("address"))
                + rowText("电话", c.getString("contact")) + "</div>"
                + "<div class=\"card\"><h2>公司简介</h2><p>" + esc(c.getString("intro")) + "</p></div>";
        return html("公司信息", body);
    }

    /** A form that sends registerCompany.do and then tells the app registerCompanySubmitSuccess. */
    private String newCompany(Map<String, String> p) {
        JSONObject user = backend.sessionUser(BackendServer.str(p, "userId"), BackendServer.str(p, "verify"));
        if (user == null) {
            return html("注册公司", "<div class=\"card\"><p class=\"note\">" + BackendServer.EXPIRED + "</p></div>");
        }
        String script = "var USER_ID='" + js(user.getString("id")) + "',VERIFY='" + js(user.getString("verify")) + "';"
                + "function say(m){window.JSBridge.AndroidMobileJSBridge('showMessage',JSON.stringify({msg:m}),'');}"
                + "function submitCompany(){var f=document.getElementById('company');"
                + "var body='userId='+encodeURIComponent(USER_ID)+'&verify='+encodeURIComponent(VERIFY);"
                + "var keys=['cnName','address','contactName','contactPhone'];"
                + "for(var i=0;i<keys.length;i++){body+='&'+keys[i]+'='+encodeURIComponent(f[keys[i]].value.trim());}"
                + "var x=new XMLHttpRequest();x.open('POST','registerCompany.do');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded; charset=UTF-8');"
                + "x.onload=function(){var r=JSON.parse(x.responseText);"
                + "if(r.code==200){window.JSBridge.AndroidMobileJSBridge('registerCompanySubmitSuccess','{}','');}else{say(r.text);}};"
                + "x.onerror=function(){say('网络不给力,无法连接到服务器');};x.send(body);return false;}";
        String body = "<form id=\"company\" class=\"card\" onsubmit=\"return submitCompany()\"><h1>新公司注册</h1>"
                + "公司名称<input name=\"cnName\">公司地址<input name=\"address\">"
                + "联系人<input name=\"contactName\">联系电话<input name=\"contactPhone\" type=\"tel\">"
                + "<button type=\"submit\">提交审核</button>"
                + "<p>提交即表示同意<a href=\"javascript:void(0)\" onclick=\"window.JSBridge.AndroidMobileJSBridge("
                + "'userAgreement','{}','')\">《用户注册协议》</a></p></form><script>" + script + "</script>";
        return html("注册公司", body);
    }

    private String focus(Map<String, String> p) {
        JSONObject f = backend.find("focusList", "id", BackendServer.str(p, "id"));
        if (f == null) {
            return notFound("内容不存在");
        }
        String body = "<img class=\"cover\" src=\"" + esc(backend.abs(f.getString("imgUrl"))) + "\">"
                + "<div class=\"card\"><h1>" + esc(f.getString("title")) + "</h1><p>" + esc(f.getString("content")) + "</p></div>";
        return html(f.getString("title"), body);
    }

    // ------------------------------------------------------------------ helpers

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><style>" + CSS + "</style></head><body>" + body + "</body></html>";
    }

    private static String notFound(String message) {
        return "<!--404-->" + html(message, "<div class=\"card\"><p class=\"note\">" + message + "</p></div>");
    }

    private static void row(StringBuilder b, String label, String value) {
        b.append(rowText(label, value));
    }

    private static String rowText(String label, String value) {
        return "<div class=\"row\"><b>" + esc(label) + "</b><span>" + esc(value) + "</span></div>";
    }

    /** An onclick value calling the app's bridge with this data as a JSON string. */
    private static String bridge(String func, JSONObject data) {
        return esc("window.JSBridge.AndroidMobileJSBridge('" + func + "','" + js(data.toJSONString()) + "','')");
    }

    private static String js(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
