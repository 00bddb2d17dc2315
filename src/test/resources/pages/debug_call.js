/* 测试页面：onLoad 用 Emp.debug 发送数据，显示调试服务器的应答 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
Emp.page.on("onLoad", function () {
	label.setValue("answer " + Emp.debug({ask: "ping"}));
});
