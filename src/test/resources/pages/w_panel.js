/* 测试页面：面板的手势与移动写入标签；有滚动条的面板中有 relative 的子控件 */
var label = new Emp.Widget("NativeLabel", {value: "none"});
var panel = new Emp.Widget("NativePanel", {width: "200", height: "200"});
["onClick", "onClickHold", "onSwipeLeft", "onSwipeUp", "onAnimationEnd"].forEach(function (e) {
	panel.on(e, function () {
		label.setValue(e);
	});
});
var scroll = new Emp.Widget("NativePanel", {overflow: "y"}, [new Emp.Widget("NativeLabel", {value: "rel", position: "relative"})]);
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [label, panel, scroll]));
