/* 测试页面：onLoad 把收到的数据 [{method, value} 的文本] 交给 baseCapacityBridge，结果显示在标签上 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
Emp.event.on("got", function (path) {
	label.setValue("got " + path);
});
Emp.event.on("BarCodeScanner", function (code) {
	label.setValue("code " + code);
});
Emp.page.on("onLoad", function (data) {
	Emp.fireBridgeMethod("baseCapacityBridge", data[0]);
});
