/* 测试页面：onLoad 收到 {requests: [{action, data, params?, file?, files?}]}，依次用 NativeAjax 提交，每个结果一行 */
var label = new Emp.Widget("NativeLabel", {value: "sending"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
var lines = [];
function send(requests, i) {
	if (i == requests.length) {
		label.setValue(lines.join("\n") + "\ndone");
		return;
	}
	var r = requests[i];
	var ajax = new Emp.Widget("NativeAjax", r.files ? {files: r.files} : {});
	Emp.createNativeObject(JSON.stringify(ajax.toModel()));
	function next(line) {
		lines.push(line);
		send(requests, i + 1);
	}
	ajax.on("onSuccess", function (text) {
		next("onSuccess " + (text === ajax.call("getResponseText")) + " " + text);
	});
	ajax.on("onFailure", function (code, text) {
		next("onFailure " + JSON.stringify(code) + " " + (text === ajax.call("getResponseText")) + " " + text);
	});
	ajax.on("onTimeout", function () {
		next("onTimeout");
	});
	ajax.call("setAction", r.action);
	if (r.params) {
		ajax.call("addParams", JSON.stringify(r.params));
	}
	if (r.file) {
		ajax.call("addFile", JSON.stringify(r.file));
	}
	ajax.call("submit", JSON.stringify(r.data));
}
Emp.page.on("onLoad", function (data) {
	send(JSON.parse(data).requests, 0);
});
