/* 测试页面：检查可更新的应用，有则更新；check() 再查一次 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
var init = new Emp.Widget("NativeInit", {}), shown = [];
Emp.createNativeObject(JSON.stringify(init.toModel()));
function show(text) {
	shown.push(text);
	label.setValue(shown.join(" | "));
}
function check() { init.call("hasUpdatableApp"); }
Emp.event.on(init.modelId + "onSuccessHasUpdate", function (has) {
	show("has " + has);
	if (has) init.call("appUpdate");
});
Emp.event.on(init.modelId + "onFailureHasUpdate", function () { show("error"); });
Emp.event.on(init.modelId + "onSuccess", function () { show("updated"); });
Emp.page.on("onLoad", check);
