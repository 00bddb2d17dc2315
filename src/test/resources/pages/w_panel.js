/* 测试页面：面板(内有只有滑动事件的面板，其后有可点击的按钮)的手势与移动写入标签；有滚动条的面板中有 relative 的子控件；overflow 取别的值时面板不滚动 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
var inner = new Emp.Widget("NativePanel", {width: "20", height: "20"});
inner.on("onSwipeUp", function () {
	label.setValue("inner");
});
var panel = new Emp.Widget("NativePanel", {width: "200", height: "200"}, [inner]);
["onClick", "onClickHold", "onSwipeLeft", "onSwipeUp", "onAnimationEnd"].forEach(function (e) {
	panel.on(e, function () {
		label.setValue(e);
	});
});
var sibling = new Emp.Widget("NativeButton", {value: "b"});
sibling.on("onClick", function () {
	label.setValue("sibling");
});
var scroll = new Emp.Widget("NativePanel", {overflow: "y"}, [new Emp.Widget("NativeLabel", {value: "rel", position: "relative"})]);
var plain = new Emp.Widget("NativePanel", {overflow: "auto"}, [new Emp.Widget("NativeLabel", {value: "auto"})]);
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label, panel, sibling, scroll, plain]));
