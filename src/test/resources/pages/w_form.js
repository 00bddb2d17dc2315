/* 测试页面：按钮把输入的文字显示在标签上；图片来自皮肤 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
var input = new Emp.Widget("NativeInputText", {});
var button = new Emp.Widget("NativeButton", {value: "OK"});
button.on("onClick", function () {
	label.setValue(input.getValue());
});
var image = new Emp.Widget("NativeImage", {value: "/images/a.png"});
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label, input, button, image]));
