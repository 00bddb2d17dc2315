/* 测试页面：建立安全通道，以安全方式提交 ajax 并显示应答；通道失效(onTimeout)时重建通道再提交 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
var init = new Emp.Widget("NativeInit", {}), ajax = new Emp.Widget("NativeAjax", {}), shown = [];
Emp.createNativeObject(JSON.stringify(init.toModel()));
Emp.createNativeObject(JSON.stringify(ajax.toModel()));
function show(text) {
	shown.push(text);
	label.setValue(shown.join(" | "));
}
function submit() {
	ajax.call("setAction", "/secured");
	ajax.call("setSecured", "true");
	ajax.call("submit", JSON.stringify({name: "Li Lei"}));
}
Emp.event.on(init.modelId + "onSuccess", submit);
Emp.event.on(init.modelId + "onFailure", function () { show("no channel"); });
Emp.event.on(ajax.modelId + "onSuccess", function (text) { show("got " + text); });
Emp.event.on(ajax.modelId + "onTimeout", function () {
	show("timeout");
	init.call("createSecurityChannel");
});
Emp.page.on("onLoad", function () { init.call("createSecurityChannel"); });
