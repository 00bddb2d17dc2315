/*
 * utils.js: 系统工具库，每个脚本引擎最先载入。
 */
var Utils = {
	/**
	 * 显示脚本错误(调试模式下由 JavascriptEngine.writeLog 调用)
	 * e: {msg, line, action, src, currAppId, url}
	 */
	showErrorMsg: function (e) {
		var text = e.msg + " (" + e.src + ":" + e.line + ") app:" + e.currAppId + " page:" + e.url;
		callNative("log", "jsError", text);
		callNative("alert", text);
		// 报告给调试服务器(e.action)：用 ajax 控件提交 e 的各项
		var ajax = new Emp.Widget("NativeAjax", {});
		callNative("createNativeObject", JSON.stringify(ajax.toModel()));
		ajax.call("setAction", e.action);
		ajax.call("submit", JSON.stringify(e));
	}
};
