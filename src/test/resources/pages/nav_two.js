/* 测试页面：导航。显示 onLoad、onBack 的数据，返回键与摇动事件；点击标签带数据返回一页 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
label.on("onClick", function () {
	Emp.goBack({params: '{"b":2}', paramIsObject: true});
});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
Emp.page.on("onLoad", function (data) {
	label.setValue("load " + JSON.stringify(data));
});
Emp.page.on("onBack", function (data) {
	label.setValue("back " + JSON.stringify(data));
});
Emp.page.on("onPressBackKeySystem", function () {
	label.setValue("back key");
});
Emp.page.on("onShake", function () {
	label.setValue("shake");
});
