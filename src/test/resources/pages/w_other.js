/* 测试页面：图片、选择、对话框与邮件；结果写入标签 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
var show = function (v) {
	label.setValue("" + v);
};
var image = new Emp.Widget("NativeImage", {});
var missing = new Emp.Widget("NativeImage", {value: "/images/none.png"});
var spinner = new Emp.Widget("NativeSpinner", {options: ["a", "b"], value: "a"});
spinner.on("onChange", show);
var radio = new Emp.Widget("NativeRadioGroup", {options: ["x", "y"]});
radio.on("onChange", show);
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label, image, missing, spinner, radio]));

var dialog = new Emp.Widget("NativeDialog", {title: "t", value: "sure?", leftButton: "yes", rightButton: "no"});
dialog.on("onClick", show);
Emp.createNativeObject(JSON.stringify(dialog.toModel()));
var custom = new Emp.Widget("NativeDialog", {dialogType: "CustomDialog"});
Emp.createNativeObject(JSON.stringify(custom.toModel()));
var inside = new Emp.Widget("NativeLabel", {value: "inside"});
Emp.createUIModel(JSON.stringify(inside.toModel()));
var mail = new Emp.Widget("NativeEmail", {to: "a@b.c", subject: "hi", value: "body"});
Emp.createNativeObject(JSON.stringify(mail.toModel()));
