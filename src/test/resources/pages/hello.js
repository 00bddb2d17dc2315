/* 测试页面：onLoad 显示收到的数据 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
Emp.page.on("onLoad", function (data) {
	label.setValue("got " + JSON.stringify(data));
});
