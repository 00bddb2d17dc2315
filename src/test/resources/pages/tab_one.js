/* 测试页面：选项卡中的第一页，onBack 显示收到数据的 from */
var label = new Emp.Widget("NativeLabel", {value: "one"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label]));
Emp.page.on("onBack", function (data) {
	label.setValue("back " + data.from);
});
